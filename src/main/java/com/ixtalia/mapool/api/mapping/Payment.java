/*
 * Holds a payment resource: the price terms (fixed or not, minimum, suggested, chosen and offered
 * amounts), the plant-tree option and the amounts actually paid, which stay null until known.
 * After the base url, fields cross the Parcel in a fixed order with two encodings for null: a null
 * date becomes 0 and a null paid amount becomes -1.
 */
package com.ixtalia.mapool.api.mapping;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Payment extends ApiResourceData implements Parcelable {

    private Date created_at;
    private Date payment_at;
    private boolean fixed_price;
    private int min_amount;
    private int suggested_amount;
    private int chosen_amount;
    private int offered_amount;
    private boolean plant_tree;
    /**
     * Boxed, so an absent value stays null and differs from a paid amount of 0.
     */
    private Integer paid_amount;
    private Integer paid_amount_mapool;
    private Integer paid_to_driver;
    private String currency;


    Payment() { }

    public Date getCreatedAt() {
        return created_at;
    }

    public Date getPaymentAt() {
        return payment_at;
    }

    public boolean isFixedPrice() {
        return fixed_price;
    }

    public int getMinAmount() {
        return min_amount;
    }

    public int getSuggestedAmount() {
        return suggested_amount;
    }

    public int getChosenAmount() {
        return chosen_amount;
    }

    public int getOfferedAmount() {
        return offered_amount;
    }

    public boolean isPlantTree() {
        return plant_tree;
    }

    public Integer getPaidAmount() {
        return paid_amount;
    }

    public Integer getPaidToDriver() {
        return paid_to_driver;
    }

    public String getCurrency() {
        return currency;
    }


    // --------------------------- Parcelable Implementation -------------------------------------

    Payment(Parcel in) {
        super(in);

        // A date written as 0 for null comes back as new Date(0), not null.
        created_at = new Date(in.readLong());
        payment_at = new Date(in.readLong());
        fixed_price = in.readByte() != 0;
        min_amount = in.readInt();
        suggested_amount = in.readInt();
        chosen_amount = in.readInt();
        offered_amount = in.readInt();
        plant_tree = in.readByte() != 0;
        // -1 stands for null. A null paid_amount written as -1 is restored as null, so a real
        // amount of -1 would also come back as null.
        int tmpPaidAmount = in.readInt();
        paid_amount = tmpPaidAmount == -1 ? null : tmpPaidAmount;
        int tmpPaidMapoolAmount = in.readInt();
        paid_amount_mapool = tmpPaidMapoolAmount == -1 ? null : tmpPaidMapoolAmount;
        int tmpDriverAmount = in.readInt();
        paid_to_driver = tmpDriverAmount == -1 ? null : tmpDriverAmount;
        currency = in.readString();
    }

    /**
     * Declared here so that unparceling a Payment builds a Payment, not the base ApiResourceData.
     */
    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // The write order must equal the read order in Payment(Parcel), starting after the url
        // that super.writeToParcel wrote.
        dest.writeLong(created_at != null ? created_at.getTime() : 0);
        dest.writeLong(payment_at != null ? payment_at.getTime() : 0);
        dest.writeByte((byte) (fixed_price ? 1 : 0));
        dest.writeInt(min_amount);
        dest.writeInt(suggested_amount);
        dest.writeInt(chosen_amount);
        dest.writeInt(offered_amount);
        dest.writeByte((byte) (plant_tree ? 1 : 0));
        dest.writeInt(paid_amount != null ? paid_amount : -1);
        dest.writeInt(paid_amount_mapool != null ? paid_amount_mapool : -1);
        dest.writeInt(paid_to_driver != null ? paid_to_driver : -1);
        dest.writeString(currency);
    }
}
