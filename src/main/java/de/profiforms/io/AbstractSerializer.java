package de.profiforms.io;

/**
 * Converts message objects to XML and back. toXML gives a single element without XML
 * declaration; fromXML returns an object of the original class.
 */
public abstract class AbstractSerializer implements ResourceRegistry.Listener {

    public abstract String toXML(Object aObject);

    public abstract Object fromXML(String aXml);
}
