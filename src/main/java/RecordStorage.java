/*
 * Wraps one RMS record store, opened or created by name in the constructor. It encodes a boolean,
 * int or UTF string into a record with DataOutputStream and decodes it with DataInputStream. The
 * add methods append a new record and return its id, and the set methods overwrite a record by id.
 * writeIntAt, the three-argument setInt and readIntAt treat a record as a packed array of 4-byte
 * big-endian ints, with index i at byte i*4. Each method catches the checked exceptions it can
 * meet and prints them; value methods then return 0, false, null or the id they were given.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStorage {
    
    /**
     * Set once by the constructor; null if openStore failed.
     */
    public RecordStore store;
    private String recordName;
    
    public RecordStorage(String recordName) {
        this.recordName = recordName;
        store = openStore();
    }
    
    /**
     * Opens the store named recordName and creates it when absent. Each call opens it again rather
     * than returning store, and a failure is printed and yields null.
     */
    public final RecordStore openStore() {
        RecordStore recordStore = null;
        
        try {
            // open or create a record store
            recordStore = RecordStore.openRecordStore(recordName, true);
        } catch (RecordStoreFullException err) {
            // The subclass handlers must come before the RecordStoreException handler, or Java
            // rejects them as unreachable; all three only print.
            err.printStackTrace();
        } catch (RecordStoreNotFoundException err) {
            err.printStackTrace();
        } catch (RecordStoreException err) {
            err.printStackTrace();
        }
        
        return recordStore;
    }
    
    /**
     * Writes the boolean as one byte and appends it as a new record. Returns the new record id, or
     * 0 if any step throws; RMS record ids start at 1, so 0 never names a real record.
     */
    public final int addBoolean(boolean value) {
        int id = 0;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        DataOutputStream dStream = new DataOutputStream(bStream);
        try {
            dStream.writeBoolean(value);
            byte[] record = bStream.toByteArray();
            // add the record
            id = store.addRecord(record, 0, record.length);
            dStream.close();
            bStream.close();
        } catch (final IOException err) {
            err.printStackTrace();
            
        } catch (RecordStoreNotOpenException err) {
            err.printStackTrace();
            
        } catch (RecordStoreFullException err) {
            err.printStackTrace();
            
        } catch (RecordStoreException err) {
            err.printStackTrace();
        }
        return id;
    }
    
    // appends an int record and returns its record id
    public final int addInt(int value) {
        int id = 0;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        DataOutputStream dStream = new DataOutputStream(bStream);
        try {
            // A 4-byte big-endian int, so the record is exactly 4 bytes long, matching what
            // readInt and readIntAt at index 0 decode.
            dStream.writeInt(value);
            byte[] record = bStream.toByteArray();
            
            // add the record
            id = store.addRecord(record, 0, record.length);
            
            dStream.close();
            bStream.close();
        } catch (final IOException err) {
            err.printStackTrace();
            
        } catch (RecordStoreNotOpenException err) {
            err.printStackTrace();
            
        } catch (RecordStoreFullException err) {
            err.printStackTrace();
            
        } catch (RecordStoreException err) {
            err.printStackTrace();
        }
      
        return id;
    }
    
    /**
     * Builds a packed-int record one index at a time. Location 0 starts a new record holding just
     * value and returns its new id. Location n copies the first n ints (n*4 bytes) of record
     * recordId, appends value, overwrites the record and returns recordId, so that record must
     * already hold at least n ints. Anything after index n is dropped, so ints must be written in
     * increasing order: writeIntAt(7,0,0) returns id2 holding [7], then writeIntAt(9,id2,1) leaves
     * [7,9].
     */
    public final int writeIntAt(int value, int recordId, int location) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        DataOutputStream dStream = new DataOutputStream(bStream);
        try {
            byte[] data = location != 0 ? store.getRecord(recordId) : null;
            if (location != 0) {
                dStream.write(data, 0, location << 2);
            }// each int takes four bytes
            dStream.writeInt(value);
            
            byte[] record = bStream.toByteArray();
            // the first int starts a new record, later ones replace the existing one
            if(location == 0){
                // On failure the passed recordId comes back unchanged, so a failed first write
                // returns whatever id the caller supplied.
                recordId = store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(recordId, record, 0, record.length);
            }
            
            dStream.close();
            bStream.close();
        } catch (final IOException err) {
            err.printStackTrace();
            
        } catch (RecordStoreNotOpenException err) {
            err.printStackTrace();
            
        } catch (RecordStoreFullException err) {
            err.printStackTrace();
            
        } catch (RecordStoreException err) {
            err.printStackTrace();
            
        } 
        return recordId;
    }
    
    // replaces the int at location in an existing record, keeping the ints before it
    public final int setInt(int value, int recordId, int location) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        DataOutputStream dStream = new DataOutputStream(bStream);
        try {
            // As in writeIntAt, the record is cut to location+1 ints, so any ints after location
            // are lost, and location 0 reduces it to the single new int. For example, a record
            // [7,9,4] with setInt(5,id,1) becomes [7,5].
            byte[] data = store.getRecord(recordId);
            dStream.write(data, 0, location << 2);
            dStream.writeInt(value);
            
            byte[] record = bStream.toByteArray();
            store.setRecord(recordId, record, 0, record.length);
            
            dStream.close();
            bStream.close();
        } catch (final IOException err) {
            err.printStackTrace();
            
        } catch (RecordStoreNotOpenException err) {
            err.printStackTrace();
            
        } catch (RecordStoreFullException err) {
            err.printStackTrace();
            
        } catch (RecordStoreException err) {
            err.printStackTrace();
            
        } 
        return recordId;
    }
    
    /**
     * Stores the string in modified UTF-8 with a 2-byte length prefix, the form readString
     * decodes. writeUTF throws UTFDataFormatException, an IOException, for encodings over 65535
     * bytes, and the method then returns 0.
     */
    public final int addString(String value) {
        int id = 0;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        DataOutputStream dStream = new DataOutputStream(bStream);
        try {
            dStream.writeUTF(value);
            byte[] record = bStream.toByteArray();
            id = store.addRecord(record, 0, record.length);
            dStream.close();
            bStream.close();
        } catch (IOException err) {
            err.printStackTrace();
        } catch (RecordStoreNotOpenException err) {
            err.printStackTrace();
            
        } catch (RecordStoreFullException err) {
            err.printStackTrace();
            
        } catch (RecordStoreException err) {
            err.printStackTrace();
        }
            return id;
    }
    
    /**
     * Position is a record id, not an offset. Whatever the record held before, packed ints
     * included, is replaced in full by the one-byte boolean.
     */
    public final void setBoolean(boolean value, int position) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        DataOutputStream dStream = new DataOutputStream(bStream);
        try {
            dStream.writeBoolean(value);
            
            byte[] record = bStream.toByteArray();
            store.setRecord(position, record, 0, record.length);
            
            dStream.close();
            bStream.close();
        } catch (IOException err) {
            err.printStackTrace();
        } catch (RecordStoreNotOpenException err) {
            err.printStackTrace();
            
        } catch (InvalidRecordIDException err) {
            err.printStackTrace();
            
        } catch (RecordStoreFullException err) {
            err.printStackTrace();
            
        } catch (RecordStoreException err) {
            err.printStackTrace();
        }
    }
    
    /**
     * This two-argument overload writes a whole 4-byte record, unlike the three-argument setInt,
     * which keeps the ints before location.
     */
    public final void setInt(int value, int position) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        DataOutputStream dStream = new DataOutputStream(bStream);
        try {
            dStream.writeInt(value);
            
            byte[] record = bStream.toByteArray();
            store.setRecord(position, record, 0, record.length);
            
            dStream.close();
            bStream.close();
        } catch (IOException err) {
            err.printStackTrace();
        } catch (RecordStoreNotOpenException err) {
            err.printStackTrace();
            
        } catch (InvalidRecordIDException err) {
            err.printStackTrace();
            
        } catch (RecordStoreFullException err) {
            err.printStackTrace();
            
        } catch (RecordStoreException err) {
            err.printStackTrace();
        }
    }
    
    /**
     * The record's new length follows the encoded string, so it may grow or shrink compared with
     * the old contents.
     */
    public final void setString(String value, int position) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        DataOutputStream dStream = new DataOutputStream(bStream);
        try {
            dStream.writeUTF(value);
            
            byte[] record = bStream.toByteArray();
            store.setRecord(position, record, 0, record.length);
            
            dStream.close();
            bStream.close();
        } catch (IOException err) {
            err.printStackTrace();
        } catch (RecordStoreNotOpenException err) {
            err.printStackTrace();
            
        } catch (InvalidRecordIDException err) {
            err.printStackTrace();
            
        } catch (RecordStoreFullException err) {
            err.printStackTrace();
            
        } catch (RecordStoreException err) {
            err.printStackTrace();
        }
    }
    
    /**
     * True when the store holds at least one record; an unopened store prints its exception and
     * reports false.
     */
    public final boolean hasRecords() {
        boolean found = false;
        try {
            if (store.getNumRecords() > 0) {
                found = true;
            } else {
                found = false;
            }
        } catch (RecordStoreNotOpenException err) {
            err.printStackTrace();
        }
        return found;
    }
    
    /**
     * Decodes the first four bytes of record position as an int and ignores any bytes after them,
     * so it also reads index 0 of a packed record. A record shorter than four bytes throws
     * EOFException, caught as IOException, and yields 0, as other failures do.
     */
    public final int readInt(int position) {
        int value = 0;
        try {
            // get the record
            byte[] record = store.getRecord(position);
            ByteArrayInputStream bStream = new ByteArrayInputStream(record);
            DataInputStream dStream = new DataInputStream(bStream);
            value = dStream.readInt();
        } catch (RecordStoreNotOpenException err) {
            err.printStackTrace();
        } catch (InvalidRecordIDException err) {
            err.printStackTrace();
        } catch (RecordStoreException err) {
            err.printStackTrace();
        } catch (IOException err) {
            err.printStackTrace();
        }
        return value;
    }
    
    public final int readIntAt(int position, int location) {
        int value = 0;
        try {
            // get the record
            byte[] record = store.getRecord(position);
            // read the four bytes of the int at the given index
            ByteArrayInputStream bStream = new ByteArrayInputStream(record, location << 2, 4);
            
            // The stream is limited to bytes location*4 through location*4+3, so index 2 reads
            // bytes 8 to 11. If the record ends before that, the read hits end of stream and the
            // method returns 0.
            DataInputStream dStream = new DataInputStream(bStream);
            value = dStream.readInt();
        } catch (RecordStoreNotOpenException err) {
            err.printStackTrace();
        } catch (InvalidRecordIDException err) {
            err.printStackTrace();
        } catch (RecordStoreException err) {
            err.printStackTrace();
        } catch (IOException err) {
            err.printStackTrace();
        }
        return value;
    }
    
    /**
     * Expects the length-prefixed form that addString and setString write; on any failure it
     * returns null, not an empty string.
     */
    public final String readString(int position) {
        String value = null;
        try {
            // get the record
            byte[] record = store.getRecord(position);
            ByteArrayInputStream bStream = new ByteArrayInputStream(record);
            DataInputStream dStream = new DataInputStream(bStream);
            value = dStream.readUTF();
            
        } catch (RecordStoreNotOpenException err) {
            err.printStackTrace();
        } catch (InvalidRecordIDException err) {
            err.printStackTrace();
        } catch (RecordStoreException err) {
            err.printStackTrace();
        } catch (IOException err) {
            err.printStackTrace();
        }
        
        return value;
    }
    
    /**
     * Any nonzero first byte reads as true, as DataInput.readBoolean defines. An empty record or
     * any other failure gives false, the same result as a stored false.
     */
    public final boolean readBoolean(int position) {
        boolean value = false;
        try {
            byte[] record = store.getRecord(position);
            ByteArrayInputStream bStream = new ByteArrayInputStream(record);
            DataInputStream dStream = new DataInputStream(bStream);
            value = dStream.readBoolean();
        } catch (RecordStoreNotOpenException err) {
            err.printStackTrace();
        } catch (InvalidRecordIDException err) {
            err.printStackTrace();
        } catch (RecordStoreException err) {
            err.printStackTrace();
        } catch (IOException err) {
            err.printStackTrace();
        }
        return value;
    }
}
