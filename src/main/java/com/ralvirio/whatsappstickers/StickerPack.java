/*
 * Carries one pack's metadata and sticker file names. Gson fills the fields from the stored JSON,
 * and Android's Parcel machinery copies them into and out of intents. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, or every later field is
 * shifted.
 */
package com.ralvirio.whatsappstickers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A sticker pack as stored in JSON (read and written with Gson under these field names) and handed between
 * screens as a Parcelable. Its files are the assets under its identifier.
 */
public class StickerPack implements Parcelable {

    /**
     * Names the asset folder that holds the pack's files and gives the middle segment of its
     * content URIs.
     */
    public String identifier;
    public String name;
    public String publisher;
    /**
     * A file name inside the identifier's folder, like the sticker names.
     */
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    /** The file names of its sticker images. */
    public List<String> stickers;
    /** Whether WhatsApp reports the pack as added; recomputed on each resume of the list. */
    public boolean isWhitelisted;

    public StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        // Pairs with writeStringList; a null list written there comes back as null.
        stickers = in.createStringArrayList();
        // The flag travels as a byte, 1 for true, matching the write below.
        isWhitelisted = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeStringList(stickers);
        dest.writeByte((byte) (isWhitelisted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0, because the pack holds no file descriptors.
        return 0;
    }

    /**
     * Used by getParcelableExtra and the parcelable list extras to rebuild packs; Android needs
     * this field to unparcel a StickerPack.
     */
    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
