package JalbeRen;

/**
 * A first-in, first-out byte buffer: bytes are appended at the end and taken from the front.
 */
public class ByteFifo {

    private byte[] data = new byte[64];
    private int size = 0;

    public ByteFifo() {
    }

    /** Reserves room for n more bytes; the content stays as it is. */
    public void expand(int n) {
        if (size + n > data.length) {
            byte[] t = new byte[Math.max(2 * data.length, size + n)];
            System.arraycopy(data, 0, t, 0, size);
            data = t;
        }
    }

    public void put(byte[] b, int off, int len) {
        expand(len);
        System.arraycopy(b, off, data, size, len);
        size += len;
    }

    public void put(byte[] b) {
        put(b, 0, b.length);
    }

    /** Appends count copies of value. */
    public void fill(byte value, int count) {
        expand(count);
        for (int i = 0; i < count; i++) {
            data[size++] = value;
        }
    }

    public int getSize() {
        return size;
    }

    /** Removes and returns the first n bytes. */
    public byte[] get(int n) {
        byte[] out = new byte[n];
        System.arraycopy(data, 0, out, 0, n);
        System.arraycopy(data, n, data, 0, size - n);
        size -= n;
        return out;
    }
}
