// Stand-in for a printer's SNMP agent (SNMPv1 over UDP, as com.lh.printerstatus asks it). It
// answers GET requests for the OIDs it knows with their text (sysDescr 1.3.6.1.2.1.1.1.0 by
// default, more as OID=TEXT arguments) and others with noSuchName; GETNEXT with the next OID it
// knows (noSuchName after the last).
// Usage: java standin.SnmpAgent PORT [OID=TEXT ...]   (listens on 127.0.0.1; the spooler asks 161)
package standin;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SnmpAgent {

    public static void main(String[] args) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        values.put("1.3.6.1.2.1.1.1.0", "stand-in printer");
        for (int i = 1; i < args.length; i++) {
            values.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        DatagramSocket socket = new DatagramSocket(Integer.parseInt(args[0]), InetAddress.getByName("127.0.0.1"));
        byte[] buff = new byte[1500];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buff, buff.length);
            socket.receive(packet);
            byte[] answer = answer(Arrays.copyOf(buff, packet.getLength()), values);
            socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
        }
    }

    /** The GetResponse to a GetRequest with one variable. */
    static byte[] answer(byte[] b, Map<String, String> values) {
        int[] message = tlv(b, 0);
        int[] version = tlv(b, message[1]);
        int[] community = tlv(b, version[2]);
        int[] pdu = tlv(b, community[2]);
        int[] id = tlv(b, pdu[1]);
        int[] status = tlv(b, id[2]);
        int[] index = tlv(b, status[2]);
        int[] list = tlv(b, index[2]);
        int[] bind = tlv(b, list[1]);
        int[] oid = tlv(b, bind[1]);
        StringBuilder text = new StringBuilder((b[oid[1]] & 0xff) / 40 + "." + (b[oid[1]] & 0xff) % 40);
        for (int i = oid[1] + 1, arc = 0; i < oid[2]; i++) {
            arc = arc * 128 + (b[i] & 0x7f);
            if ((b[i] & 0x80) == 0) {
                text.append('.').append(arc);
                arc = 0;
            }
        }
        String key = text.toString();
        byte[] name = Arrays.copyOfRange(b, oid[0], oid[2]);
        if (b[pdu[0]] == (byte) 0xA1) {
            key = null;
            for (String known : values.keySet())
                if (compare(known, text.toString()) > 0 && (key == null || compare(known, key) < 0))
                    key = known;
            name = key == null ? name : encode(6, oid(key));
        }
        String value = key == null ? null : values.get(key);
        byte[] data = value == null ? new byte[] {5, 0} : encode(4, value.getBytes());
        byte[] pduBody = concat(Arrays.copyOfRange(b, id[0], id[2]), encode(2, new byte[] {(byte) (value == null ? 2 : 0)}),
                encode(2, new byte[] {(byte) (value == null ? 1 : 0)}),
                encode(0x30, encode(0x30, concat(name, data))));
        return encode(0x30, concat(Arrays.copyOfRange(b, version[0], community[2]), encode(0xA2, pduBody)));
    }

    /** Compares two OIDs arc by arc. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++)
            if (Long.parseLong(x[i]) != Long.parseLong(y[i]))
                return Long.parseLong(x[i]) < Long.parseLong(y[i]) ? -1 : 1;
        return x.length - y.length;
    }

    /** The BER content of the OID: 40 * first + second, then the arcs in groups of 7 bits. */
    static byte[] oid(String text) {
        String[] arcs = text.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(arcs[0]) * 40 + Integer.parseInt(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            long arc = Long.parseLong(arcs[i]);
            for (int shift = 28; shift > 0; shift -= 7)
                if (arc >> shift != 0)
                    out.write((int) (arc >> shift & 0x7f | 0x80));
            out.write((int) (arc & 0x7f));
        }
        return out.toByteArray();
    }

    /** {tag position, value start, end} of the element at p. */
    static int[] tlv(byte[] b, int p) {
        int len = b[p + 1] & 0xff, start = p + 2;
        if (len > 127) {
            int n = len - 128;
            len = 0;
            for (int i = 0; i < n; i++) {
                len = len * 256 + (b[start++] & 0xff);
            }
        }
        return new int[] {p, start, start + len};
    }

    static byte[] encode(int tag, byte[] value) {
        byte[] head = value.length < 128 ? new byte[] {(byte) tag, (byte) value.length}
                : new byte[] {(byte) tag, (byte) 0x82, (byte) (value.length >> 8), (byte) value.length};
        return concat(head, value);
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
