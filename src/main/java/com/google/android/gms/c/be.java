/*
 * Holds a protobuf nano message made of nullable scalars and strings plus three repeated message
 * arrays of types bb, bg and ba, and converts it to and from the wire format. Construction runs
 * oe(), which clears every field. o(), reached through mergeFrom(), then fills fields from input
 * tags, replacing scalars and appending to arrays. writeTo() emits the fields that are set, and
 * computeSerializedSize() must predict exactly the bytes writeTo() produces, so the two are kept
 * in step branch for branch. equals() and hashCode() both cover all 27 fields, which keeps equal
 * messages at equal hash codes.
 */
package com.google.android.gms.c;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Message with scalar, string and repeated fields keyed by field numbers 1 to 29, with 15 and 27
 * never written or read here. Each field's number must stay the same across writeTo(), computeSerializedSize() and o(), or
 * written data no longer reads back into the same field.
 */
public final class be extends MessageNano {
    /**
     * Built lazily by od() and then shared; volatile, so a thread that sees it non-null also sees
     * the finished array assigned inside the locked block.
     */
    private static volatile be[] Oo;
    /**
     * Scalar and string fields use null for "not set". writeTo() and computeSerializedSize() skip
     * a null, o() assigns a field only when its tag is read, and equals() treats null as different
     * from a set zero or empty string.
     */
    public String appId;
    public String OH;
    public String NV;
    public String Oz;
    public Long OD;
    public Boolean OG;
    public Integer OJ;
    /**
     * Repeated fields are arrays: Oq is field 2, Or is field 3 and OM is field 29. o() appends
     * parsed elements after any already present instead of replacing the array.
     */
    public bb[] Oq;
    public ba[] OM;
    public String OF;
    public String OA;
    public String OC;
    public String Oy;
    public Long Ow;
    public String Ox;
    public String OK;
    public String LI;
    public Integer OB;
    public Integer Op;
    public Long Ot;
    public Long Ou;
    public Long Os;
    public Boolean OL;
    public Long Ov;
    public Long OI;
    public bg[] Or;
    public Long OE;

    /**
     * Delegates to oe(), so a fresh instance starts with every field cleared and cachedSize at -1.
     * A reused instance gets the same state when oe() is called on it.
     */
    public be() {
        oe();
    }

    // Shared empty array, created once on first use.
    public static be[] od() {
        if (Oo == null) {
            // InternalNano's shared lazy-init lock is entered only while Oo is still null at the
            // first check, so later calls skip it.
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                // Checked again under the lock, because another thread may have assigned Oo
                // between the first check and taking the lock. Without this check a second array
                // could be created and returned.
                if (Oo == null) {
                    Oo = new be[0];
                }
            }
        }
        return Oo;
    }

    /**
     * Writes each present field under its number in ascending order, then the base class's part. A
     * null scalar is skipped entirely, so an unset field stays absent after a round trip. Null
     * elements inside a repeated array are dropped rather than written. computeSerializedSize() mirrors these
     * branches one for one, and any change here needs the matching change there.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        int i;
        bg item;
        // Each tag is the field number shifted left three bits plus the wire type. So Op at field
        // 1 as a varint goes out as tag 8, and a string at field 8 such as Ox goes out as tag 66.
        if (this.Op != null) {
            output.writeInt32(1, this.Op);
        }
        // A null or empty array writes nothing. Otherwise elements go out one entry each under the
        // same field number, in array order, which o() restores when it reads them back in
        // sequence.
        if (this.Oq != null && this.Oq.length > 0) {
            for (i = 0; i < this.Oq.length; i++) {
                bb message = this.Oq[i];
                if (message != null) {
                    output.writeMessage(2, message);
                }
            }
        }
        if (this.Or != null && this.Or.length > 0) {
            for (i = 0; i < this.Or.length; i++) {
                item = this.Or[i];
                if (item != null) {
                    output.writeMessage(3, item);
                }
            }
        }
        // Longs are written with writeInt64 as plain varints, so a negative value such as -1 takes
        // ten value bytes. computeSerializedSize() counts the same encoding with computeInt64Size.
        if (this.Os != null) {
            output.writeInt64(4, this.Os.longValue());
        }
        if (this.Ot != null) {
            output.writeInt64(5, this.Ot.longValue());
        }
        if (this.Ou != null) {
            output.writeInt64(6, this.Ou.longValue());
        }
        if (this.Ow != null) {
            output.writeInt64(7, this.Ow.longValue());
        }
        if (this.Ox != null) {
            output.writeString(8, this.Ox);
        }
        if (this.Oy != null) {
            output.writeString(9, this.Oy);
        }
        if (this.Oz != null) {
            output.writeString(10, this.Oz);
        }
        if (this.OA != null) {
            output.writeString(11, this.OA);
        }
        if (this.OB != null) {
            output.writeInt32(12, this.OB);
        }
        if (this.OC != null) {
            output.writeString(13, this.OC);
        }
        if (this.appId != null) {
            output.writeString(14, this.appId);
        }
        // Field 16's tag is 130, which no longer fits in one varint byte, so this entry and every
        // later one carries a two-byte tag.
        if (this.LI != null) {
            output.writeString(16, this.LI);
        }
        if (this.OD != null) {
            output.writeInt64(17, this.OD.longValue());
        }
        if (this.OE != null) {
            output.writeInt64(18, this.OE.longValue());
        }
        if (this.OF != null) {
            output.writeString(19, this.OF);
        }
        // A boolean goes out as a one-byte varint, 1 for true and 0 for false. A Boolean set to
        // false is still written, because only null is skipped.
        if (this.OG != null) {
            output.writeBool(20, this.OG.booleanValue());
        }
        if (this.OH != null) {
            output.writeString(21, this.OH);
        }
        if (this.OI != null) {
            output.writeInt64(22, this.OI.longValue());
        }
        if (this.OJ != null) {
            output.writeInt32(23, this.OJ.intValue());
        }
        if (this.OK != null) {
            output.writeString(24, this.OK);
        }
        if (this.NV != null) {
            output.writeString(25, this.NV);
        }
        // Ov is field 26 and so is written here, after NV, even though equals() and hashCode()
        // visit it right after Ou. Write order follows field numbers only.
        if (this.Ov != null) {
            output.writeInt64(26, this.Ov.longValue());
        }
        if (this.OL != null) {
            output.writeBool(28, this.OL.booleanValue());
        }
        if (this.OM != null && this.OM.length > 0) {
            for (i = 0; i < this.OM.length; i++) {
                ba message = this.OM[i];
                if (message != null) {
                    output.writeMessage(29, message);
                }
            }
        }
        super.writeTo(output);
    }

    /**
     * Merges input into this instance through o(). Scalars read from the input replace current
     * values and repeated elements are added after existing ones, so call oe() first to parse into
     * a clean object.
     */
    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException, UnsupportedEncodingException {
        return o(input);
    }

    @Override
    public boolean equals(Object obj) {
        // An object always equals itself, so the field checks run only for a distinct object.
        if (obj != this) {
            be other;
            if (!(obj instanceof be)) {
                return false;
            }
            other = (be) obj;
            // Null-aware comparison: two nulls match, but null against a value does not, so an
            // unset Op differs from Op set to 0. The same pattern repeats for every scalar and
            // string field below.
            if (this.Op == null) {
                if (other.Op != null) {
                    return false;
                }
            } else if (!this.Op.equals(other.Op)) {
                return false;
            }
            // Repeated fields are compared element by element through InternalNano.equals rather
            // than by array identity.
            if (!InternalNano.equals(this.Oq, other.Oq)) {
                return false;
            }
            if (!InternalNano.equals(this.Or, other.Or)) {
                return false;
            }
            if (this.Os == null) {
                if (other.Os != null) {
                    return false;
                }
            } else if (!this.Os.equals(other.Os)) {
                return false;
            }
            if (this.Ot == null) {
                if (other.Ot != null) {
                    return false;
                }
            } else if (!this.Ot.equals(other.Ot)) {
                return false;
            }
            if (this.Ou == null) {
                if (other.Ou != null) {
                    return false;
                }
            } else if (!this.Ou.equals(other.Ou)) {
                return false;
            }
            // Ov is checked here, out of field-number order. The order of checks does not change
            // the result, only how soon a mismatch returns false.
            if (this.Ov == null) {
                if (other.Ov != null) {
                    return false;
                }
            } else if (!this.Ov.equals(other.Ov)) {
                return false;
            }
            if (this.Ow == null) {
                if (other.Ow != null) {
                    return false;
                }
            } else if (!this.Ow.equals(other.Ow)) {
                return false;
            }
            if (this.Ox == null) {
                if (other.Ox != null) {
                    return false;
                }
            } else if (!this.Ox.equals(other.Ox)) {
                return false;
            }
            if (this.Oy == null) {
                if (other.Oy != null) {
                    return false;
                }
            } else if (!this.Oy.equals(other.Oy)) {
                return false;
            }
            if (this.Oz == null) {
                if (other.Oz != null) {
                    return false;
                }
            } else if (!this.Oz.equals(other.Oz)) {
                return false;
            }
            if (this.OA == null) {
                if (other.OA != null) {
                    return false;
                }
            } else if (!this.OA.equals(other.OA)) {
                return false;
            }
            if (this.OB == null) {
                if (other.OB != null) {
                    return false;
                }
            } else if (!this.OB.equals(other.OB)) {
                return false;
            }
            if (this.OC == null) {
                if (other.OC != null) {
                    return false;
                }
            } else if (!this.OC.equals(other.OC)) {
                return false;
            }
            if (this.appId == null) {
                if (other.appId != null) {
                    return false;
                }
            } else if (!this.appId.equals(other.appId)) {
                return false;
            }
            if (this.LI == null) {
                if (other.LI != null) {
                    return false;
                }
            } else if (!this.LI.equals(other.LI)) {
                return false;
            }
            if (this.OD == null) {
                if (other.OD != null) {
                    return false;
                }
            } else if (!this.OD.equals(other.OD)) {
                return false;
            }
            if (this.OE == null) {
                if (other.OE != null) {
                    return false;
                }
            } else if (!this.OE.equals(other.OE)) {
                return false;
            }
            if (this.OF == null) {
                if (other.OF != null) {
                    return false;
                }
            } else if (!this.OF.equals(other.OF)) {
                return false;
            }
            if (this.OG == null) {
                if (other.OG != null) {
                    return false;
                }
            } else if (!this.OG.equals(other.OG)) {
                return false;
            }
            if (this.OH == null) {
                if (other.OH != null) {
                    return false;
                }
            } else if (!this.OH.equals(other.OH)) {
                return false;
            }
            if (this.OI == null) {
                if (other.OI != null) {
                    return false;
                }
            } else if (!this.OI.equals(other.OI)) {
                return false;
            }
            if (this.OJ == null) {
                if (other.OJ != null) {
                    return false;
                }
            } else if (!this.OJ.equals(other.OJ)) {
                return false;
            }
            if (this.OK == null) {
                if (other.OK != null) {
                    return false;
                }
            } else if (!this.OK.equals(other.OK)) {
                return false;
            }
            if (this.NV == null) {
                if (other.NV != null) {
                    return false;
                }
            } else if (!this.NV.equals(other.NV)) {
                return false;
            }
            if (this.OL == null) {
                if (other.OL != null) {
                    return false;
                }
            } else if (!this.OL.equals(other.OL)) {
                return false;
            }
            if (!InternalNano.equals(this.OM, other.OM)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The class name's hash seeds the value. Each field then adds its own hash, or 0 when
        // null, and the sum is multiplied by 31.
        int result = (getClass().getName().hashCode() + 527) * 31;
        // Example: if Op is null and both arrays hash to 0, this line just multiplies the previous
        // value by 31 three times.
        result = ((((this.Op == null ? 0 : this.Op.hashCode()) + result) * 31 + InternalNano.hashCode(this.Oq)) * 31 + InternalNano.hashCode(this.Or)) * 31;
        result = ((this.Os == null ? 0 : this.Os.hashCode()) + result) * 31;
        result = ((this.Ot == null ? 0 : this.Ot.hashCode()) + result) * 31;
        result = ((this.Ou == null ? 0 : this.Ou.hashCode()) + result) * 31;
        result = ((this.Ov == null ? 0 : this.Ov.hashCode()) + result) * 31;
        result = ((this.Ow == null ? 0 : this.Ow.hashCode()) + result) * 31;
        result = ((this.Ox == null ? 0 : this.Ox.hashCode()) + result) * 31;
        result = ((this.Oy == null ? 0 : this.Oy.hashCode()) + result) * 31;
        result = ((this.Oz == null ? 0 : this.Oz.hashCode()) + result) * 31;
        result = ((this.OA == null ? 0 : this.OA.hashCode()) + result) * 31;
        result = ((this.OB == null ? 0 : this.OB.hashCode()) + result) * 31;
        result = ((this.OC == null ? 0 : this.OC.hashCode()) + result) * 31;
        result = ((this.appId == null ? 0 : this.appId.hashCode()) + result) * 31;
        result = ((this.LI == null ? 0 : this.LI.hashCode()) + result) * 31;
        result = ((this.OD == null ? 0 : this.OD.hashCode()) + result) * 31;
        result = ((this.OE == null ? 0 : this.OE.hashCode()) + result) * 31;
        result = ((this.OF == null ? 0 : this.OF.hashCode()) + result) * 31;
        result = ((this.OG == null ? 0 : this.OG.hashCode()) + result) * 31;
        result = ((this.OH == null ? 0 : this.OH.hashCode()) + result) * 31;
        result = ((this.OI == null ? 0 : this.OI.hashCode()) + result) * 31;
        result = ((this.OJ == null ? 0 : this.OJ.hashCode()) + result) * 31;
        result = ((this.OK == null ? 0 : this.OK.hashCode()) + result) * 31;
        // Overflow simply wraps around in int arithmetic. Any field added to equals() needs a
        // matching term here, so that equal messages keep equal hashes.
        return (((this.NV == null ? 0 : this.NV.hashCode()) + result) * 31 + (this.OL == null ? 0 : this.OL.hashCode())) * 31 + InternalNano.hashCode(this.OM);
    }

    @Override
    protected int computeSerializedSize() {
        // Counts the same fields under the same numbers as writeTo(), starting from the base's size.
        // Null scalars and null array elements add nothing, matching what writeTo() skips.
        int size = super.computeSerializedSize();
        if (this.Op != null) {
            // computeInt32Size counts tag and value, and a negative int32 is sign-extended to ten
            // value bytes. So Op = -1 adds 11 bytes, while Op = 5 adds 2.
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.Op.intValue());
        }
        if (this.Oq != null && this.Oq.length > 0) {
            for (int i = 0; i < this.Oq.length; i++) {
                bb message = this.Oq[i];
                if (message != null) {
                    // computeMessageSize includes the tag, the length prefix and the nested
                    // message's own size. Each element therefore costs at least two bytes: one for
                    // the tag and at least one for the length.
                    size += CodedOutputByteBufferNano.computeMessageSize(2, message);
                }
            }
        }
        if (this.Or != null && this.Or.length > 0) {
            for (int i = 0; i < this.Or.length; i++) {
                bg message = this.Or[i];
                if (message != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, message);
                }
            }
        }
        if (this.Os != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, this.Os.longValue());
        }
        if (this.Ot != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(5, this.Ot.longValue());
        }
        if (this.Ou != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(6, this.Ou.longValue());
        }
        if (this.Ow != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(7, this.Ow.longValue());
        }
        if (this.Ox != null) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.Ox);
        }
        if (this.Oy != null) {
            size += CodedOutputByteBufferNano.computeStringSize(9, this.Oy);
        }
        if (this.Oz != null) {
            size += CodedOutputByteBufferNano.computeStringSize(10, this.Oz);
        }
        if (this.OA != null) {
            size += CodedOutputByteBufferNano.computeStringSize(11, this.OA);
        }
        if (this.OB != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(12, this.OB.intValue());
        }
        if (this.OC != null) {
            size += CodedOutputByteBufferNano.computeStringSize(13, this.OC);
        }
        if (this.appId != null) {
            size += CodedOutputByteBufferNano.computeStringSize(14, this.appId);
        }
        if (this.LI != null) {
            // Tags from field 16 on take two bytes, where fields 1 to 15 take one. Example: LI =
            // "ab" adds 2 tag bytes + 1 length byte + 2 character bytes = 5.
            size += CodedOutputByteBufferNano.computeStringSize(16, this.LI);
        }
        if (this.OD != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(17, this.OD.longValue());
        }
        if (this.OE != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(18, this.OE.longValue());
        }
        if (this.OF != null) {
            size += CodedOutputByteBufferNano.computeStringSize(19, this.OF);
        }
        if (this.OG != null) {
            // Field 20's tag is 160, so OG adds 3 bytes for either value: a two-byte tag plus one
            // value byte.
            size += CodedOutputByteBufferNano.computeBoolSize(20, this.OG.booleanValue());
        }
        if (this.OH != null) {
            size += CodedOutputByteBufferNano.computeStringSize(21, this.OH);
        }
        if (this.OI != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(22, this.OI.longValue());
        }
        if (this.OJ != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(23, this.OJ.intValue());
        }
        if (this.OK != null) {
            size += CodedOutputByteBufferNano.computeStringSize(24, this.OK);
        }
        if (this.NV != null) {
            size += CodedOutputByteBufferNano.computeStringSize(25, this.NV);
        }
        if (this.Ov != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(26, this.Ov.longValue());
        }
        if (this.OL != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(28, this.OL.booleanValue());
        }
        if (this.OM != null && this.OM.length > 0) {
            for (int i = 0; i < this.OM.length; i++) {
                ba message = this.OM[i];
                if (message != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(29, message);
                }
            }
        }
        // MessageNano.getSerializedSize() stores this result in cachedSize, which oe() resets to
        // -1.
        return size;
    }

    /**
     * Reads tags until end of input, or until the library declines an unknown tag, then returns
     * this. Each tag is the field number times 8 plus the wire type: 8 is field 1 as a varint, 18
     * is field 2 length-delimited, and 234 is field 29 length-delimited. A scalar read twice keeps
     * the later value.
     */
    public be o(CodedInputByteBufferNano codedInput) throws IOException, UnsupportedEncodingException {
        while (true) {
            int tag = codedInput.readTag();
            int count;
            bb[] field2Items;
            bg[] field3Items;
            ba[] field29Items;
            switch (tag) {
                // readTag() returns 0 at the end of input, so this break ends parsing and reaches
                // the return below.
                case 0:
                    break;
                case 8:
                    this.Op = Integer.valueOf(codedInput.readInt32());
                    continue;
                case 18:
                    // getRepeatedFieldArrayLength counts this entry and the directly following
                    // entries with the same tag, then returns the reader to where it was, so count
                    // is at least 1. Example: Oq already holds 2 elements and 3 entries follow in
                    // a row. A 5-slot array is built, the old 2 are copied to slots 0 and 1, and
                    // the new ones fill slots 2 to 4.
                    count = WireFormatNano.getRepeatedFieldArrayLength(codedInput, 18);
                    if (this.Oq == null) {
                        // tag is reused here to hold the existing length, since its value 18 is no
                        // longer needed once count is known.
                        tag = 0;
                    } else {
                        tag = this.Oq.length;
                    }
                    field2Items = new bb[(tag + count)];
                    if (tag != 0) {
                        System.arraycopy(this.Oq, 0, field2Items, 0, tag);
                    }
                    count = tag;
                    // All but the last element are followed by the next repeated tag.
                    while (count < field2Items.length - 1) {
                        field2Items[count] = new bb();
                        codedInput.readMessage(field2Items[count]);
                        codedInput.readTag();
                        count++;
                    }
                    // The last element is read without consuming a further tag. That leaves the
                    // following tag for the readTag() call at the top of the outer loop.
                    field2Items[count] = new bb();
                    codedInput.readMessage(field2Items[count]);
                    this.Oq = field2Items;
                    continue;
                // Same append pattern as field 2, for the bg elements of field 3. Entries of one
                // field separated by other fields arrive as separate runs, each appended after the
                // previous one.
                case 26:
                    count = WireFormatNano.getRepeatedFieldArrayLength(codedInput, 26);
                    if (this.Or == null) {
                        tag = 0;
                    } else {
                        tag = this.Or.length;
                    }
                    field3Items = new bg[(tag + count)];
                    if (tag != 0) {
                        System.arraycopy(this.Or, 0, field3Items, 0, tag);
                    }
                    count = tag;
                    while (count < field3Items.length - 1) {
                        field3Items[count] = new bg();
                        codedInput.readMessage(field3Items[count]);
                        codedInput.readTag();
                        count++;
                    }
                    field3Items[count] = new bg();
                    codedInput.readMessage(field3Items[count]);
                    this.Or = field3Items;
                    continue;
                // Tag 32 is field 4 as a varint. readInt64 yields the full 64-bit value, and
                // boxing it marks the field as set.
                case 32:
                    this.Os = Long.valueOf(codedInput.readInt64());
                    continue;
                case 40:
                    this.Ot = Long.valueOf(codedInput.readInt64());
                    continue;
                case 48:
                    this.Ou = Long.valueOf(codedInput.readInt64());
                    continue;
                case 56:
                    this.Ow = Long.valueOf(codedInput.readInt64());
                    continue;
                case 66:
                    this.Ox = codedInput.readString();
                    continue;
                case 74:
                    this.Oy = codedInput.readString();
                    continue;
                case 82:
                    this.Oz = codedInput.readString();
                    continue;
                case 90:
                    this.OA = codedInput.readString();
                    continue;
                case 96:
                    this.OB = Integer.valueOf(codedInput.readInt32());
                    continue;
                case 106:
                    this.OC = codedInput.readString();
                    continue;
                case 114:
                    this.appId = codedInput.readString();
                    continue;
                // Tags from field 16 on are two bytes on the wire, but readTag() returns them as
                // one int, so the case label is simply 130.
                case 130:
                    this.LI = codedInput.readString();
                    continue;
                case 136:
                    this.OD = Long.valueOf(codedInput.readInt64());
                    continue;
                case 144:
                    this.OE = Long.valueOf(codedInput.readInt64());
                    continue;
                case 154:
                    this.OF = codedInput.readString();
                    continue;
                case 160:
                    this.OG = Boolean.valueOf(codedInput.readBool());
                    continue;
                case 170:
                    this.OH = codedInput.readString();
                    continue;
                case 176:
                    this.OI = Long.valueOf(codedInput.readInt64());
                    continue;
                case 184:
                    this.OJ = Integer.valueOf(codedInput.readInt32());
                    continue;
                case 194:
                    this.OK = codedInput.readString();
                    continue;
                case 202:
                    this.NV = codedInput.readString();
                    continue;
                case 208:
                    this.Ov = Long.valueOf(codedInput.readInt64());
                    continue;
                case 224:
                    this.OL = Boolean.valueOf(codedInput.readBool());
                    continue;
                // Field 29 holds ba elements, read with the same count, copy and fill steps as
                // field 2.
                case 234:
                    count = WireFormatNano.getRepeatedFieldArrayLength(codedInput, 234);
                    if (this.OM == null) {
                        tag = 0;
                    } else {
                        tag = this.OM.length;
                    }
                    field29Items = new ba[(tag + count)];
                    if (tag != 0) {
                        System.arraycopy(this.OM, 0, field29Items, 0, tag);
                    }
                    count = tag;
                    while (count < field29Items.length - 1) {
                        field29Items[count] = new ba();
                        codedInput.readMessage(field29Items[count]);
                        codedInput.readTag();
                        count++;
                    }
                    field29Items[count] = new ba();
                    codedInput.readMessage(field29Items[count]);
                    this.OM = field29Items;
                    continue;
                default:
                    // Unknown tags go to WireFormatNano.parseUnknownField. A false return stops parsing at this point; a true
                    // one moves on to the next tag.
                    if (!WireFormatNano.parseUnknownField(codedInput, tag)) {
                        break;
                    }
                    continue;
            }
            // Reached only through the two breaks: end of input at tag 0, or parseUnknownField
            // returning false.
            return this;
        }
    }

    /**
     * Resets every field to its unset value and returns this, so a reset and a parse can be
     * chained as in msg.oe().o(input).
     */
    public be oe() {
        this.Op = null;
        // Repeated fields get arrays from bb.nY(), bg.og() and ba.nW() instead of null. writeTo(),
        // computeSerializedSize() and o() handle either form.
        this.Oq = bb.nY();
        this.Or = bg.og();
        this.Os = null;
        this.Ot = null;
        this.Ou = null;
        this.Ov = null;
        this.Ow = null;
        this.Ox = null;
        this.Oy = null;
        this.Oz = null;
        this.OA = null;
        this.OB = null;
        this.OC = null;
        this.appId = null;
        this.LI = null;
        this.OD = null;
        this.OE = null;
        this.OF = null;
        this.OG = null;
        this.OH = null;
        this.OI = null;
        this.OJ = null;
        this.OK = null;
        this.NV = null;
        this.OL = null;
        this.OM = ba.nW();
        // A cachedSize of -1 marks the size as not yet computed, so a size computed before the
        // reset is not reused.
        this.cachedSize = -1;
        return this;
    }
}
