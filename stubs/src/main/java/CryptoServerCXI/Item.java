package CryptoServerCXI;

import CryptoServerAPI.CryptoServerException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's Java library (not the real one): tag, length, value item lists, the
 * format of key blobs. An item is a two-character tag, a 4-byte big-endian length and the value.
 * The stand-in device reads and writes the same format.
 */
public class Item {

    /** Concatenates the items (tag, value, tag, value, ...). */
    public static byte[] mkItemList(Object... tagsAndValues) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < tagsAndValues.length; i += 2) {
            byte[] value = (byte[]) tagsAndValues[i + 1];
            out.writeBytes(((String) tagsAndValues[i]).getBytes(StandardCharsets.US_ASCII));
            out.writeBytes(ByteBuffer.allocate(4).putInt(value.length).array());
            out.writeBytes(value);
        }
        return out.toByteArray();
    }

    /**
     * Returns the value of the first item with the tag, scanning the list from offset.
     */
    public static byte[] getItem(String tag, byte[] data, int offset) throws CryptoServerException {
        ByteBuffer in = ByteBuffer.wrap(data);
        in.position(offset);
        while (in.remaining() >= 6) {
            String t = new String(data, in.position(), 2, StandardCharsets.US_ASCII);
            in.position(in.position() + 2);
            int len = in.getInt();
            if (len < 0 || len > in.remaining()) {
                break;
            }
            if (t.equals(tag)) {
                byte[] value = new byte[len];
                in.get(value);
                return value;
            }
            in.position(in.position() + len);
        }
        throw new CryptoServerException(0xB9810000, "item " + tag + " not found");
    }
}
