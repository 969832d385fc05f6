package standin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in device (not the maker's library): one key storage. A storage with a file
 * (the CXI_LEGACY key store at KeyStorePath) is read when first used and written after every
 * change, so its keys survive the process.
 */
final class Store {

    private Map<Long, KeyRec> keys = new LinkedHashMap<>();
    private long next = 1;
    private final Path file;

    Store(String file) {
        this.file = file == null ? null : Paths.get(file);
        if (this.file != null && Files.exists(this.file)) {
            try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(this.file))) {
                next = in.readLong();
                @SuppressWarnings("unchecked")
                Map<Long, KeyRec> read = (Map<Long, KeyRec>) in.readObject();
                keys = read;
            } catch (IOException | ClassNotFoundException e) {
                throw Fail.with(Fail.INVALID_PARAMETER, "key store " + file + " unreadable: " + e);
            }
        }
    }

    synchronized long add(KeyRec rec) {
        long id = next++;
        keys.put(id, rec);
        save();
        return id;
    }

    synchronized KeyRec get(long id) {
        KeyRec rec = keys.get(id);
        if (rec == null) {
            throw Fail.with(Fail.KEY_NOT_FOUND, "no key with id " + id);
        }
        return rec;
    }

    synchronized void remove(long id) {
        keys.remove(id);
        save();
    }

    synchronized Map<Long, KeyRec> all() {
        return new LinkedHashMap<>(keys);
    }

    private void save() {
        if (file == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file))) {
            out.writeLong(next);
            out.writeObject(keys);
        } catch (IOException e) {
            throw Fail.with(Fail.INVALID_PARAMETER, "key store " + file + " not writable: " + e);
        }
    }
}
