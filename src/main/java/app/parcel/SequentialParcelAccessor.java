/*
 * Reads and writes tagged fields in a Parcel, where each field record starts with an int size and
 * an int id. The size spans from the record's first int to the start of the next record. It stays
 * 0 until writeTag for the next field fills it in.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class SequentialParcelAccessor extends ParcelAccessor {

    public final Parcel parcel;
    public final int limit;
    public final SparseIntArray positions = new SparseIntArray();
    public int offset;
    /**
     * Stays -1 until the first writeTag, which marks that there is no earlier record to patch.
     */
    public int currentTag = -1;

    public SequentialParcelAccessor(Parcel parcel,
            int offset, int limit, String parcelizerName)
    {
        this.parcel = parcel;
        this.limit  = limit;
        this.offset = offset;
    }

    @Override  // ParcelAccessor
    public final boolean seekToTag(int fieldId) {
        int tagStart = -1;
        int tagSize;
        int id;
        // The search only moves forward, and offset is left past every record skipped, so a field
        // before offset cannot be found by a later call. Example: a record at 100 with size 24 and
        // id 3 makes seekToTag(3) set offset to 124 and leave the parcel at 108, just after the
        // header.
        while (this.offset < this.limit) {
            this.parcel.setDataPosition(this.offset);
            tagSize = this.parcel.readInt();
            id   = this.parcel.readInt();
            this.offset += tagSize;
            if (id == fieldId) {
                tagStart = this.parcel.dataPosition();
                break;
            }
            if (tagSize == 0) {
                // the last field, whose size no later writeTag filled in
                break;
            }
        }
        if (tagStart == -1) {
            return false;
        }
        this.parcel.setDataPosition(tagStart);
        return true;
    }

    @Override  // ParcelAccessor
    public final void writeTag(int fieldId) {
        int prevId = this.currentTag;
        final SparseIntArray targets = this.positions;
        final Parcel parcel = this.parcel;

        // Overwrites the previous record's 0 with the distance from its start to the current
        // position, then restores the write position.
        if (prevId >= 0) {
            int lastPos = targets.get(prevId);
            int curPos = parcel.dataPosition();
            parcel.setDataPosition(lastPos);
            parcel.writeInt(curPos - lastPos);
            parcel.setDataPosition(curPos);
        }
        this.currentTag = fieldId;
        targets.put(fieldId, this.parcel.dataPosition());
        // Write Start.
        // 0 denotes that we don't know the size yet.
        this.parcel.writeInt(0);
        this.parcel.writeInt(currentTag);
    }
}
