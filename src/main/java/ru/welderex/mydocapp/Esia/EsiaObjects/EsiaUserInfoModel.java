/*
 * Holds a user's profile: name parts, birth date, gender, citizenship, SNILS, status flags, a
 * document id, email and phone. Gson maps it from JSON, and it passes between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must stay in step, writing and reading
 * the same fields in the same order with the same null encodings. Any new field must therefore go
 * in at matching positions in both. Static helpers build display text, and two lookups return a
 * field value chosen by a key or by a Russian label.
 */
package ru.welderex.mydocapp.Esia.EsiaObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EsiaUserInfoModel implements Parcelable {
    /**
     * The public constructor overwrites this initializer. Gson finds no no-arg constructor and
     * skips initializers, so a JSON key that is absent leaves the list null.
     */
    @SerializedName("stateFacts")
    List<String> stateFacts = new ArrayList<>();
    @SerializedName("firstName")
    String firstName;
    @SerializedName("lastName")
    String lastName;
    /**
     * The JSON key is middleName, but the Java field and its accessors use the spelling
     * middlename.
     */
    @SerializedName("middleName")
    String middlename;
    @SerializedName("birthDate")
    String birthDate;
    @SerializedName("gender")
    String gender;
    @SerializedName("trusted")
    Boolean trusted;
    @SerializedName("citizenship")
    String citizenship;
    @SerializedName("snils")
    String snils;
    @SerializedName("updatedOn")
    String updatedOn;
    @SerializedName("status")
    String status;
    @SerializedName("verifying")
    Boolean verifying;
    /**
     * This is a nullable Integer, so writeToParcel precedes it with a presence byte.
     */
    @SerializedName("rIdDoc")
    Integer rIdDoc;
    @SerializedName("containsUpCfmCode")
    Boolean containsUpCfmCode;
    @SerializedName("eTag")
    String eTag;

    @SerializedName("email")
    String email;

    @SerializedName("phone")
    String phone;

    /**
     * Maps the codes "M" and "F" to the Russian words for male and female. Any other value comes
     * back unchanged, and null comes back as null; the guard stops the switch from throwing on
     * null.
     */
    public static CharSequence getGenderString(String gender) {
        if(gender == null) return null;
        switch (gender) {
            case "M":
                return "Мужской";
            case "F":
                return "Женский";
            default:
                return gender;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Parcel data is positional,
     * so one mismatch shifts every later value. A nullable Boolean is rebuilt from one byte: 0
     * gives null, 1 gives true and any other value gives false.
     */
    protected EsiaUserInfoModel(Parcel in) {
        stateFacts = in.createStringArrayList();
        firstName = in.readString();
        lastName = in.readString();
        middlename = in.readString();
        birthDate = in.readString();
        gender = in.readString();
        byte tmpTrusted = in.readByte();
        trusted = tmpTrusted == 0 ? null : tmpTrusted == 1;
        citizenship = in.readString();
        snils = in.readString();
        updatedOn = in.readString();
        status = in.readString();
        byte tmpVerifying = in.readByte();
        verifying = tmpVerifying == 0 ? null : tmpVerifying == 1;
        // A flag of 0 means rIdDoc was null and no int follows; any other flag means the next int
        // is the value.
        if (in.readByte() == 0) {
            rIdDoc = null;
        } else {
            rIdDoc = in.readInt();
        }
        byte tmpContainsUpCfmCode = in.readByte();
        containsUpCfmCode = tmpContainsUpCfmCode == 0 ? null : tmpContainsUpCfmCode == 1;
        eTag = in.readString();

        email = in.readString();

        phone = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel and to allocate typed arrays.
     * It must stay a public static final field with this name.
     */
    public static final Creator<EsiaUserInfoModel> CREATOR = new Creator<EsiaUserInfoModel>() {
        @Override
        public EsiaUserInfoModel createFromParcel(Parcel in) {
            return new EsiaUserInfoModel(in);
        }

        @Override
        public EsiaUserInfoModel[] newArray(int size) {
            return new EsiaUserInfoModel[size];
        }
    };

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public Boolean getTrusted() {
        return trusted;
    }

    public Boolean getVerifying() {
        return verifying;
    }

    public Integer getrIdDoc() {
        return rIdDoc;
    }

    public List<String> getStateFacts() {
        return stateFacts;
    }

    public String getCitizenship() {
        return citizenship;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddlename() {
        return middlename;
    }

    public String getStatus() {
        return status;
    }

    public Boolean getContainsUpCfmCode() {
        return containsUpCfmCode;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public String getSnils() {
        return snils;
    }

    public void setCitizenship(String citizenship) {
        this.citizenship = citizenship;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setSnils(String snils) {
        this.snils = snils;
    }

    public void setContainsUpCfmCode(Boolean containsUpCfmCode) {
        this.containsUpCfmCode = containsUpCfmCode;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public String geteTag() {
        return eTag;
    }

    public void setMiddlename(String middlename) {
        this.middlename = middlename;
    }

    public void setrIdDoc(Integer rIdDoc) {
        this.rIdDoc = rIdDoc;
    }

    public void setStateFacts(List<String> stateFacts) {
        this.stateFacts = stateFacts;
    }

    public void setTrusted(Boolean trusted) {
        this.trusted = trusted;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVerifying(Boolean verifying) {
        this.verifying = verifying;
    }

    public EsiaUserInfoModel(List<String> stateFacts, String firstName, String lastName, String middlename, String birthDate, String gender, Boolean trusted, String citizenship, String snils, String updatedOn, String status, Boolean verifying, Integer rIdDoc, Boolean containsUpCfmCode, String eTag, String email, String phone) {
        this.stateFacts = stateFacts;
        this.firstName = firstName;
        this.lastName = lastName;
        this.middlename = middlename;
        this.birthDate = birthDate;
        this.gender = gender;
        this.trusted = trusted;
        this.citizenship = citizenship;
        this.snils = snils;
        this.updatedOn = updatedOn;
        this.status = status;
        this.verifying = verifying;
        this.rIdDoc = rIdDoc;
        this.containsUpCfmCode = containsUpCfmCode;
        this.eTag = eTag;

        this.email = email;
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeStringList also accepts a null list, and createStringArrayList then reads it back
        // as null.
        parcel.writeStringList(stateFacts);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(middlename);
        parcel.writeString(birthDate);
        parcel.writeString(gender);
        // Encodes the three states of the Boolean as null 0, true 1 and false 2, and the Parcel
        // constructor decodes them.
        parcel.writeByte((byte) (trusted == null ? 0 : trusted ? 1 : 2));
        parcel.writeString(citizenship);
        parcel.writeString(snils);
        parcel.writeString(updatedOn);
        parcel.writeString(status);
        parcel.writeByte((byte) (verifying == null ? 0 : verifying ? 1 : 2));
        // The int is written only when a value is set, so a null rIdDoc costs a single 0 byte.
        if (rIdDoc == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(rIdDoc);
        }
        parcel.writeByte((byte) (containsUpCfmCode == null ? 0 : containsUpCfmCode ? 1 : 2));
        parcel.writeString(eTag);

        parcel.writeString(email);

        parcel.writeString(phone);
    }

    /**
     * Получить ФИО из модели
     * @param model Модель
     * @return Строку с ФИО
     */
    public static String getFullName(EsiaUserInfoModel model) {
        // Builds "first middle last", adding each part only when it is non-null. A null first name
        // makes the result start with a space: null, M, L gives " M L". All parts null gives "". A
        // null model throws NullPointerException.
        String name = "";
        if(model.getFirstName() != null) {
            name = model.getFirstName();
        }
        if(model.getMiddlename() != null) {
            name += " " + model.getMiddlename();
        }
        if(model.getLastName() != null) {
            name += " " + model.getLastName();
        }
        return name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Lowercases the key before matching, so "FirstName" and "firstname" give the same result. An
     * unknown key gives "", and a null key throws NullPointerException.
     */
    public String getValueByFieldName(String fieldName) {
        switch (fieldName.toLowerCase()) {
            case "firstname":
                return this.getFirstName();
            case "middlename":
                return this.getMiddlename();
            case "lastname":
                return this.getLastName();
            case "phone":
                return this.getPhone();
            case "email":
                return this.getEmail();
            case "family":
                // String.format prints a null part as "null", so a missing middle name gives "L F
                // null" here.
                return String.format("%s %s %s", this.getLastName(), this.getFirstName(), this.getMiddlename());
            default:
                return "";
        }
    }

    /**
     * Matches lowercased Russian form labels. The surname label returns the full last-first-middle
     * string, either of two phone labels returns the phone, and either of two mail labels returns
     * the email. Any other label gives "", and a null label throws NullPointerException.
     */
    public String getValueByFieldText(String fieldText) {
        switch (fieldText.toLowerCase()) {
            case "фамилия":
                return String.format("%s %s %s", this.getLastName(), this.getFirstName(), this.getMiddlename());
            case "номер телефона":
            case "телефон":
                return this.getPhone();
            case "почта":
            case "электронная почта":
                return this.getEmail();
            default:
                return "";
        }
    }
}
