package de.profiforms.io;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Gives the serializer that server and client use for generic messages.
 */
public class SerializerFactory {

    public static AbstractSerializer getSerializer() {
        return new XStreamSerializer();
    }

    /**
     * XML through XStream; element names are the class names. Only the application's classes
     * and the plain JDK value and collection types are accepted when reading.
     */
    private static class XStreamSerializer extends AbstractSerializer {

        private XStream xstream;

        private synchronized XStream getXStream() {
            if (xstream == null) {
                XStream x = new XStream();
                x.addPermission(NoTypePermission.NONE);
                x.addPermission(NullPermission.NULL);
                x.addPermission(PrimitiveTypePermission.PRIMITIVES);
                x.addPermission(ArrayTypePermission.ARRAYS);
                x.allowTypes(new Class[] {String.class, URL.class, Date.class, ArrayList.class, LinkedList.class,
                        Vector.class, HashSet.class, LinkedHashSet.class, HashMap.class,
                        LinkedHashMap.class, Hashtable.class, Collection.class, List.class, Set.class,
                        Map.class});
                x.allowTypesByWildcard(new String[] {"de.profiforms.**", "com.lh.**"});
                xstream = x;
            }
            return xstream;
        }

        public String toXML(Object aObject) {
            StringWriter writer = new StringWriter();
            getXStream().marshal(aObject, new CompactWriter(writer));
            return writer.toString();
        }

        public Object fromXML(String aXml) {
            return getXStream().fromXML(aXml);
        }

        /**
         * Drops the XStream instance with its cached class and field data; the next call builds
         * a fresh one.
         */
        public synchronized void registryCleared() {
            xstream = null;
        }
    }
}
