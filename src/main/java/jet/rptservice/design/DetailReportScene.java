/*
 * Keeps one scene per detail object name in a Hashtable, each scene holding a report engine,
 * groups, a cursor and an int position. The setters create the scene for a name the first time
 * they see it, while the getters never create one. For an unknown name the getters return null, or
 * 3 for the position.
 */
package jet.rptservice.design;

import java.util.Hashtable;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.rptengine.JReportEngine;

public class DetailReportScene
{
	private Hashtable scenes = new Hashtable();

	private _Scene getScene(String detailObjName)
	{
		return (_Scene)scenes.get(detailObjName);
	}

	/**
	 * Getters call getScene directly so that a read never adds an empty scene. Hashtable rejects
	 * null keys, so a null name throws NullPointerException here.
	 */
	private _Scene getOrCreateScene(String detailObjName)
	{
		_Scene scene = getScene(detailObjName);
		if(scene == null)
		{
			scene = new _Scene();

			scenes.put(detailObjName, scene);
		}

		return scene;
	}

	public void setReportEngine(String detailObjName, JReportEngine reportEngine)
	{
		getOrCreateScene(detailObjName).reportEngine = reportEngine;
	}

	public void setGroups(String detailObjName, Group[] groups)
	{
		getOrCreateScene(detailObjName).groups = groups;
	}

	public void setCursor(String detailObjName, JDbBufferCursor cursor)
	{
		getOrCreateScene(detailObjName).cursor = cursor;
	}

	public void setPosition(String detailObjName, int position)
	{
		getOrCreateScene(detailObjName).position = position;
	}

	/**
	 * Returns null rather than an empty array when no scene exists, and the names come out in
	 * Hashtable order, not insertion order.
	 */
	public String[] getParentObjectNames()
	{
		return (scenes != null && !scenes.isEmpty()) ? (String[])scenes.keySet().toArray(new String[0]) : null;
	}

	public JReportEngine getReportEngine(String detailObjName)
	{
		_Scene scene = getScene(detailObjName);

		return (scene == null) ? null : scene.reportEngine;
	}

	public Group[] getGroups(String detailObjName)
	{
		_Scene scene = getScene(detailObjName);

		return (scene == null) ? null : scene.groups;
	}

	public JDbBufferCursor getCursor(String detailObjName)
	{
		_Scene scene = getScene(detailObjName);

		return (scene == null) ? null : scene.cursor;
	}

	public int getPosition(String detailObjName)
	{
		_Scene scene = getScene(detailObjName);

		// The fallback of 3 equals _Scene's initial position, so an unknown name and a scene whose
		// position was never set give the same answer.
		return (scene == null) ? 3 : scene.position;
	}

	private class _Scene
	{
		private JReportEngine reportEngine;
		private Group[] groups;
		private JDbBufferCursor cursor;
		private int position = 3;
	}
}
