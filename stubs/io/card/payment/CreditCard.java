//Stand-in for card.io's CreditCard (not served by any registry): the details of a scanned card, parcelled into the
//scan result intent
package io.card.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class CreditCard implements Parcelable {

    public String cardNumber;
    public int expiryMonth = 0;
    public int expiryYear = 0;
    public String cvv;

    //a month of the year that has not yet passed
    public boolean isExpiryValid() {
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.MONTH) + 1;
        int thisYear = now.get(Calendar.YEAR);

        return expiryMonth >= 1 && expiryMonth <= 12
                && (expiryYear > thisYear || (expiryYear == thisYear && expiryMonth >= thisMonth));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeInt(expiryMonth);
        dest.writeInt(expiryYear);
        dest.writeString(cvv);
    }

    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel source) {
            CreditCard card = new CreditCard();
            card.cardNumber = source.readString();
            card.expiryMonth = source.readInt();
            card.expiryYear = source.readInt();
            card.cvv = source.readString();
            return card;
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
