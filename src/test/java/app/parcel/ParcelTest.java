/*
 * Checks the tagged field layout of SequentialParcelAccessor and the naming rule findParcelizer
 * uses to locate a helper class. writeTag writes a header before each field, and the next writeTag
 * fills that header in. seekToTag walks the headers forward from the start position up to the
 * given limit.
 */
package app.parcel;

import static org.junit.Assert.*;

import android.os.Parcel;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * findParcelizer locates this class as the test class's name followed by Parcelizer, in the same
 * package.
 */
class ParcelTestParcelizer {
}

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    @Test
    public void fieldsWrittenThenSoughtInOrder() throws Exception {
        Parcel p = Parcel.obtain();
        SequentialParcelAccessor out = new SequentialParcelAccessor(p, 0, 0, null);
        out.writeTag(1);
        p.writeString("one");
        int second = p.dataPosition();
        out.writeTag(2);
        p.writeLong(2L);
        out.writeTag(3);
        p.writeString("three");
        int end = p.dataPosition();
        out.writeTag(4);
        p.setDataPosition(0);
        // The header is two ints: first the position where the next field starts, filled in by the
        // following writeTag, then the tag.
        assertEquals(second, p.readInt());
        assertEquals(1, p.readInt());
        SequentialParcelAccessor in = new SequentialParcelAccessor(p, 0, end, null);
        assertTrue(in.seekToTag(1));
        assertEquals("one", p.readString());
        assertTrue(in.seekToTag(3));
        assertEquals("three", p.readString());
        // Seeking only moves forward, so after reaching tag 3 the earlier tag 2 is not found; a
        // new accessor starting at 0 finds it.
        assertFalse(in.seekToTag(2));
        in = new SequentialParcelAccessor(p, 0, end, null);
        assertTrue(in.seekToTag(2));
        assertEquals(2L, p.readLong());
        assertFalse(in.seekToTag(9));
        // the last field's size stays 0 until another writeTag
        assertFalse(CompletableFuture.supplyAsync(() -> new SequentialParcelAccessor(p, 0, p.dataSize(), null).seekToTag(9))
                .get(10, TimeUnit.SECONDS));
        p.recycle();
    }

    @Test
    public void findParcelizerFoundAndNotFound() throws Exception {
        assertSame(ParcelTestParcelizer.class, ParcelAccessor.findParcelizer(ParcelTest.class));
        assertThrows(ClassNotFoundException.class,
                () -> ParcelAccessor.findParcelizer(SequentialParcelAccessor.class));
    }
}
