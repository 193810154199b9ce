/*
 * Holds two repeated unsigned 64-bit fields, ON as field 1 and OO as field 2, and converts them to
 * and from the protobuf wire format. writeTo() emits every value as its own tagged entry, and
 * computeSerializedSize() counts those same bytes. p(), reached through mergeFrom(), accepts each
 * field either as one value per entry or packed into one length-delimited block, and appends what
 * it reads. of() resets both arrays and the cached size.
 */
package com.google.android.gms.c;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class bf extends MessageNano {
    /**
     * OO is field 2 even though it is declared first; field numbers come only from writeTo() and
     * p().
     */
    public long[] OO;
    public long[] ON;

    public bf() {
        of();
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        int i;
        if (this.ON != null && this.ON.length > 0) {
            for (i = 0; i < this.ON.length; i++) {
                // Every value, zero included, gets its own tag, and the packed form that p() can
                // read is never written here. Example: ON = {1, 2} writes the bytes 08 01 08 02.
                output.writeUInt64(1, this.ON[i]);
            }
        }
        if (this.OO != null && this.OO.length > 0) {
            for (i = 0; i < this.OO.length; i++) {
                output.writeUInt64(2, this.OO[i]);
            }
        }
        super.writeTo(output);
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // Delegates to p(), so parsed values append to what the arrays already hold; call of()
        // first to parse into an empty message.
        return p(input);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != this) {
            if (!(obj instanceof bf)) {
                return false;
            }
            bf other = (bf) obj;
            // InternalNano.equals compares the arrays element by element, not by identity.
            if (!InternalNano.equals(this.ON, other.ON)) {
                return false;
            }
            if (!InternalNano.equals(this.OO, other.OO)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Seeds with the class name's hash and folds in ON, then OO, multiplying by 31 between
        // terms, matching the two fields equals() checks.
        return ((((getClass().getName().hashCode() + 527) * 31) + InternalNano.hashCode(this.ON)) * 31) + InternalNano.hashCode(this.OO);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.ON != null && this.ON.length > 0) {
            int dataSize = 0;
            for (long value : this.ON) {
                dataSize += CodedOutputByteBufferNano.computeUInt64SizeNoTag(value);
            }
            // Each entry adds one tag byte, because tags 8 and 16 are below 128. Example: three
            // values whose computeUInt64SizeNoTag sizes total 4 add 4 + 3 = 7.
            size += dataSize + (this.ON.length * 1);
        }
        // With OO null or empty, the size so far is final. Otherwise OO's values are counted with
        // one tag byte each, as for ON.
        if (this.OO == null || this.OO.length <= 0) {
            return size;
        }
        int dataSize = 0;
        for (long value : this.OO) {
            dataSize += CodedOutputByteBufferNano.computeUInt64SizeNoTag(value);
        }
        return size + dataSize + (this.OO.length * 1);
    }

    public bf of() {
        // Both arrays start as the same WireFormatNano.EMPTY_LONG_ARRAY object. p() always builds a new array before
        // assigning, so the shared one is never written. Filling ON or OO in place after a reset
        // would change the other as well.
        this.ON = WireFormatNano.EMPTY_LONG_ARRAY;
        this.OO = WireFormatNano.EMPTY_LONG_ARRAY;
        this.cachedSize = -1;
        return this;
    }

    public bf p(CodedInputByteBufferNano codedInput) throws IOException {
        while (true) {
            int tag = codedInput.readTag();
            int i;
            long[] values;
            int index;
            switch (tag) {
                case 0:
                    break;
                case 8:
                    // Unpacked form: tag 8 carries one value. A run of these is counted ahead,
                    // then read into a grown array after the existing values, with readTag()
                    // taking the tag between values but not after the last one.
                    i = WireFormatNano.getRepeatedFieldArrayLength(codedInput, 8);
                    if (this.ON == null) {
                        tag = 0;
                    } else {
                        tag = this.ON.length;
                    }
                    values = new long[(tag + i)];
                    if (tag != 0) {
                        System.arraycopy(this.ON, 0, values, 0, tag);
                    }
                    index = tag;
                    while (index < values.length - 1) {
                        values[index] = codedInput.readUInt64();
                        codedInput.readTag();
                        index++;
                    }
                    // The final value is read without taking the next tag, which the outer loop's
                    // readTag() reads instead.
                    values[index] = codedInput.readUInt64();
                    this.ON = values;
                    continue;
                case 10:
                    // Packed encoding: count the values first, then rewind and read them.
                    i = codedInput.readRawVarint32();
                    // tag now holds the value from pushLimit(i), which is handed back to popLimit() once this
                    // field's values are read; the two calls must stay paired.
                    tag = codedInput.pushLimit(i);
                    i = 0;
                    int position = codedInput.getPosition();
                    while (codedInput.getBytesUntilLimit() > 0) {
                        // Values are read here only to count them. 300 takes two varint bytes and
                        // 1 takes one, so a three-byte block holding 1 and 300 counts 2.
                        codedInput.readUInt64();
                        i++;
                    }
                    // Rewinding lets the second pass read the same bytes into an array sized
                    // exactly for the old values plus the counted ones.
                    codedInput.rewindToPosition(position);
                    if (this.ON == null) {
                        position = 0;
                    } else {
                        position = this.ON.length;
                    }
                    long[] firstPacked = new long[(i + position)];
                    if (position != 0) {
                        System.arraycopy(this.ON, 0, firstPacked, 0, position);
                    }
                    for (i = position; i < firstPacked.length; i++) {
                        firstPacked[i] = codedInput.readUInt64();
                    }
                    this.ON = firstPacked;
                    // Restores the outer limit, so parsing continues past this block with the rest
                    // of the message.
                    codedInput.popLimit(tag);
                    continue;
                case 16:
                    i = WireFormatNano.getRepeatedFieldArrayLength(codedInput, 16);
                    if (this.OO == null) {
                        tag = 0;
                    } else {
                        tag = this.OO.length;
                    }
                    values = new long[(tag + i)];
                    if (tag != 0) {
                        System.arraycopy(this.OO, 0, values, 0, tag);
                    }
                    index = tag;
                    while (index < values.length - 1) {
                        values[index] = codedInput.readUInt64();
                        codedInput.readTag();
                        index++;
                    }
                    values[index] = codedInput.readUInt64();
                    this.OO = values;
                    continue;
                // Packed form of field 2, parsed the same way as tag 10 but appending to OO.
                case 18:
                    i = codedInput.readRawVarint32();
                    tag = codedInput.pushLimit(i);
                    i = 0;
                    position = codedInput.getPosition();
                    while (codedInput.getBytesUntilLimit() > 0) {
                        codedInput.readUInt64();
                        i++;
                    }
                    codedInput.rewindToPosition(position);
                    if (this.OO == null) {
                        position = 0;
                    } else {
                        position = this.OO.length;
                    }
                    long[] secondPacked = new long[(i + position)];
                    if (position != 0) {
                        System.arraycopy(this.OO, 0, secondPacked, 0, position);
                    }
                    for (i = position; i < secondPacked.length; i++) {
                        secondPacked[i] = codedInput.readUInt64();
                    }
                    this.OO = secondPacked;
                    codedInput.popLimit(tag);
                    continue;
                default:
                    if (!WireFormatNano.parseUnknownField(codedInput, tag)) {
                        break;
                    }
                    continue;
            }
            // Reached only at tag 0, the end of input, or when parseUnknownField returns false.
            return this;
        }
    }
}
