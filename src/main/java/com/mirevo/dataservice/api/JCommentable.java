/*
 * Declares a get and set pair for a free-text comment on an object.
 */
package com.mirevo.dataservice.api;

public interface JCommentable
{
	public void setComment(String cmt);

	public String getComment();
}
