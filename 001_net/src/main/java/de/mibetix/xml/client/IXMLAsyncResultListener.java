package de.mibetix.xml.client;

/**
 * Receives rows from XMLData.parse(InputStream, listener); each call gets a fresh XMLData, so an
 * implementation may keep it.
 */
public interface IXMLAsyncResultListener {

  /**
   * Called once for every parsed row of the XML result, with the row and its col children.
   * @param xmlData
   */
  public void processRow( final XMLData xmlData );
}
