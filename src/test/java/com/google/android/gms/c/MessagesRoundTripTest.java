/*
 * Round-trip test of the gms/c messages. filled gives distinct values to the scalar fields of one
 * message. The test nests messages into arrays to build a tree. assertRoundTrip writes each
 * message out and reads it into a fresh instance. A last check reads hand-written bytes into a new
 * bf.
 */
package com.google.android.gms.c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The gms/c messages write themselves and read back equal through the protobuf-nano runtime. */
public class MessagesRoundTripTest {

    /** Gives every scalar field of the message its own value (all fields, so a field read into another shows). */
    private static <T extends MessageNano> T filled(T message) throws Exception {
        // Counts every non-static field, filled or not, so each value depends on the field's
        // position: the third field gets "text 3" if it is a String, -3 if it is an Integer.
        int n = 1;
        for (Field field : message.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Class<?> type = field.getType();
            // Only these boxed types are matched; fields of any other type, arrays and nested
            // messages included, keep their values.
            if (type == String.class) {
                field.set(message, "text " + n);
            } else if (type == Long.class) {
                // For example n = 2 gives 2000000000000, beyond the int range.
                field.set(message, 1000000000000L * n);
            } else if (type == Integer.class) {
                field.set(message, -n);
            } else if (type == Float.class) {
                field.set(message, n + 0.5f);
            } else if (type == Boolean.class) {
                field.set(message, n % 2 == 0);
            }
            n++;
        }
        return message;
    }

    private static void assertRoundTrip(MessageNano message, MessageNano empty) throws Exception {
        byte[] bytes = MessageNano.toByteArray(message);
        // mergeFrom fills the instance passed as empty and returns it, so each call needs a fresh,
        // unshared instance.
        MessageNano read = MessageNano.mergeFrom(empty, bytes);
        assertEquals(message, read);
        // Re-encoding the read copy must give the same bytes, which catches a field that compares
        // equal but writes differently.
        assertArrayEquals(bytes, MessageNano.toByteArray(read));
    }

    @Test
    public void eachMessageReadsBackEqual() throws Exception {
        bc param = filled(new bc());
        bb event = filled(new bb());
        // Arrays of filled messages nested inside filled messages, so equality and encoding are
        // checked through every level.
        event.Og = new bc[] {param, filled(new bc())};
        be bundle = filled(new be());
        bundle.Oq = new bb[] {event, filled(new bb())};
        bundle.Or = new bg[] {new bg(), new bg()};
        bundle.OM = new ba[] {new ba()};
        bd batch = new bd();
        batch.On = new be[] {bundle, filled(new be())};
        bf bits = new bf();
        bits.ON = new long[] {1L, 0x8000000000000000L, 300L};
        bits.OO = new long[] {42L};

        assertRoundTrip(param, new bc());
        assertRoundTrip(event, new bb());
        assertRoundTrip(bundle, new be());
        assertRoundTrip(batch, new bd());
        assertRoundTrip(bits, new bf());
        // Unfilled instances check that an all-default message also round-trips.
        assertRoundTrip(new ba(), new ba());
        assertRoundTrip(new bg(), new bg());

        // bf also reads its fields in the packed form: field 1 = {1, 300}, field 2 = {5}.
        byte[] packed = {10, 3, 1, (byte) 0xac, 2, 18, 1, 5};
        bf read = MessageNano.mergeFrom(new bf(), packed);
        assertArrayEquals(new long[] {1L, 300L}, read.ON);
        assertArrayEquals(new long[] {5L}, read.OO);
    }
}
