/*
 * Holder that meets the TextProducer and ClipboardOwner contracts with empty bodies: find and
 * replace do nothing, isMarking is always false, and loss of clipboard ownership is ignored.
 */
package jet.textobj;

import guitools.FindArgumentProducer;
import guitools.TextProducer;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class TextobjHolder extends Holder
    implements TextProducer, ClipboardOwner{
  public void lostOwnership(Clipboard clipboard, Transferable transferable) {}

  public void find(){}
  public void replace(){}
  public void replaceAll(){}
  public boolean isMarking(){ return false;}


  public void setFindArgumentProducer(FindArgumentProducer prod){}

}
