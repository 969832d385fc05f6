package JalbeRen;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;

/**
 * A DER buffer: items are appended as tag, length and content, and read back in order. The tags
 * are the numeric ASN.1 tags (2 INTEGER, 3 BIT STRING, 5 NULL, 6 OBJECT IDENTIFIER, 0x30 SEQUENCE,
 * 0x31 SET, ...).
 */
public class AsnBuffer {

    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    /** Read position for getSEQ and getINT. */
    private int pos = 0;

    public AsnBuffer() {
    }

    /** A buffer starting with the given DER, to append to or to read from. */
    public AsnBuffer(byte[] der) {
        data.writeBytes(der);
    }

    /** Appends the item; the content is given without tag and length. */
    public void addItem(int tag, byte[] content) throws ParseException {
        data.write(tag);
        int len = content.length;
        if (len < 0x80) {
            data.write(len);
        } else {
            int n = len > 0xffffff ? 4 : len > 0xffff ? 3 : len > 0xff ? 2 : 1;
            data.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--) {
                data.write(len >>> (8 * i));
            }
        }
        data.writeBytes(content);
    }

    /** Appends an INTEGER; the value is written as given. */
    public void addINT(int tag, byte[] value) throws ParseException {
        addItem(tag, value);
    }

    public void addSEQ(AsnBuffer content) throws ParseException {
        addItem(0x30, content.getData());
    }

    public void addSET(AsnBuffer content) throws ParseException {
        addItem(0x31, content.getData());
    }

    public byte[] getData() {
        return data.toByteArray();
    }

    /** Reads the next SEQUENCE and returns its content as a new buffer. */
    public AsnBuffer getSEQ() throws ParseException {
        return new AsnBuffer(next(0x30));
    }

    /** Reads the next INTEGER and returns its content octets. */
    public byte[] getINT(int tag) throws ParseException {
        return next(tag);
    }

    private byte[] next(int tag) throws ParseException {
        byte[] d = getData();
        if (pos + 2 > d.length || (d[pos] & 0xff) != tag) {
            throw new ParseException("ASN.1 tag " + tag + " expected", pos);
        }
        int p = pos + 1;
        int len = d[p++] & 0xff;
        if (len >= 0x80) {
            int n = len & 0x7f;
            if (n > 4 || p + n > d.length) {
                throw new ParseException("Invalid ASN.1 length", p);
            }
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | (d[p++] & 0xff);
            }
        }
        if (len < 0 || p + len > d.length) {
            throw new ParseException("ASN.1 item exceeds the buffer", p);
        }
        byte[] content = new byte[len];
        System.arraycopy(d, p, content, 0, len);
        pos = p + len;
        return content;
    }
}
