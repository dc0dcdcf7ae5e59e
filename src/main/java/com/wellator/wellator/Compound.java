/*
 * Holds one dose entry: a compound name, the chosen ester with the half-life and active fraction
 * that ester sets, a whole-mg dose, an injection date and several stored spinner positions. The
 * name constructor fills the list of esters offered for that compound. setEster fills the
 * half-life and active fraction from a fixed table, and getActiveDose multiplies the dose by that
 * fraction. The entry travels between screens as a Parcelable, writing thirteen fields in a fixed
 * order that the Parcel constructor reads back; the ester list is not among them.
 */
package com.wellator.wellator;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

public class Compound implements Parcelable, Serializable {

    /**
     * Used when entries are rebuilt from a Parcel, for example through getParcelableArrayList in
     * AddGearActivity and readList in Cycle.
     */
    public static final Parcelable.Creator<Compound> CREATOR = new Parcelable.Creator<Compound>() {
        @Override
        public Compound createFromParcel(Parcel in) {
            return new Compound(in);
        }

        @Override
        public Compound[] newArray(int size) {
            return new Compound[size];
        }
    };

    private String compound;
    /**
     * Like the other selection positions, this is kept only through its setter, its getter and the
     * parcel.
     */
    private int compoundSelectionPosition;
    private String ester;
    /**
     * Each entry keeps the ester list of its own compound. It is transient and never written to a
     * parcel, so it is set only by the name constructor.
     */
    private transient String[] estersArray = new String[0];
    private int esterSelectionPosition;
    /**
     * halfLife and activeDosePercentage are set only by setEster or by the Parcel constructor.
     */
    private double halfLife;
    private int dose = 0;
    /**
     * A cached value: getActiveDose overwrites it on every call, and the parcel carries whatever
     * value it last held.
     */
    private double activeDose;
    private double activeDosePercentage;
    /**
     * Stays 0 until setAge runs.
     */
    private double age = 0;
    /**
     * AddGearActivity.updateDate compares this value to its calendar by exact milliseconds.
     */
    private Date injectionDate;
    private int frequencySelectionPos;
    private int startWeekSelectionPos;
    private int endWeekSelectionPos;

    /**
     * Reads fields in exactly the order writeToParcel writes them, including activeDosePercentage
     * before activeDose. Changing one side alone shifts every later field. estersArray keeps its
     * empty initial value on this path.
     */
    protected Compound(Parcel in) {
        compound = in.readString();
        compoundSelectionPosition = in.readInt();
        ester = in.readString();
        esterSelectionPosition = in.readInt();
        halfLife = in.readDouble();
        dose = in.readInt();
        activeDosePercentage = in.readDouble();
        activeDose = in.readDouble();
        age = in.readDouble();
        // The date comes back through Java serialization, matching writeSerializable.
        injectionDate = (Date) in.readSerializable();
        frequencySelectionPos = in.readInt();
        startWeekSelectionPos = in.readInt();
        endWeekSelectionPos = in.readInt();
    }

    /**
     * Sets only the compound name and the shared ester list. ester stays null, and halfLife and
     * activeDosePercentage stay 0, until setEster runs. An unknown name leaves estersArray empty,
     * and a null name throws NullPointerException from the switch.
     */
    public Compound(String compound) {

        this.compound = compound;

        switch(compound){
            case "Anadrol":
                // Compounds with a single form list their own name as their one ester, and
                // setEster recognises each of these names.
                estersArray = new String[]{"Anadrol"};
                break;
            case "Anavar":
                estersArray = new String[]{"Anavar"};
                break;
            case "Dianabol":
                estersArray = new String[]{"Dianabol"};
                break;
            case "Equipoise":
                estersArray = new String[]{"Equipoise"};
                break;
            case "Halotestin":
                estersArray = new String[]{"Halotestin"};
                break;
            case "Masteron":
                estersArray = new String[]{"Enanthate", "Propionate"};
                break;
            case "Nandrolone":
                estersArray = new String[]{"Decanoate", "Phenylpropionate"};
                break;
            case "Primobolan":
                estersArray = new String[]{"Injectable Primobolan", "Oral Primobolan"};
                break;
            case "Superdrol":
                estersArray = new String[]{"Superdrol"};
                break;
            case "Testosterone":
                // Seven esters; the trailing comma adds no entry.
                estersArray = new String[]{"Cypionate", "Decanoate", "Enanthate", "Isocaproate", "Phenylpropionate", "Propionate", "Undecanoate",};
                break;
            case "Trenbolone":
                estersArray = new String[]{"Acetate", "Enanthate"};
                break;
            case "Turinabol":
                estersArray = new String[]{"Turinabol"};
                break;
            case "Winstrol":
                estersArray = new String[]{"Injectable Winstrol", "Oral Winstrol"};
                break;
            default:
                break;

        }
    }

    public void setInjectionDate(Date injectionDate){
        this.injectionDate = injectionDate;
    }

    /**
     * Stores whatever Calculator.getAge returns for today and this entry's injectionDate, so it
     * needs injectionDate to be set first.
     */
    public void setAge(Date today) {
        Calculator calculator = new Calculator();
        this.age = calculator.getAge(today, injectionDate);
    }

    public String[] getEstersArray(){
        return estersArray;
    }

    /**
     * Fills halfLife and activeDosePercentage from the ester name; for example, "Enanthate" gives
     * 4.5 and .7. A name missing from the table leaves both at their earlier values, and a null
     * name throws NullPointerException from the switch.
     */
    public void setEster(String ester){
        this.ester = ester;

        switch(ester){
            case "Acetate":
                this.halfLife = 1;
                this.activeDosePercentage = .87;
                break;
            case "Anadrol":
                this.halfLife = .5833;
                this.activeDosePercentage = 1;
                break;
            case "Anavar":
                this.halfLife = .4167;
                this.activeDosePercentage = 1;
                break;
            case "Cypionate":
                this.halfLife = 5;
                this.activeDosePercentage = .69;
                break;
            case "Decanoate":
                this.halfLife = 7.5;
                this.activeDosePercentage = .62;
                break;
            case "Dianabol":
                this.halfLife = .2083;
                this.activeDosePercentage = 1;
                break;
            case "Enanthate":
                this.halfLife = 4.5;
                this.activeDosePercentage = .7;
                break;
            case "Equipoise":
                this.halfLife = 14;
                this.activeDosePercentage = .61;
                break;
            case "Halotestin":
                this.halfLife = .2916;
                this.activeDosePercentage = 1;
                break;
            case "Injectable Primobolan":
                this.halfLife = 4.5;
                this.activeDosePercentage = .7;
                break;
            case "Injectable Winstrol":
                this.halfLife = 1;
                this.activeDosePercentage = .87;
                break;
            case "Isocaproate":
                this.halfLife = 4;
                this.activeDosePercentage = .72;
                break;
            case "Oral Primobolan":
                this.halfLife = .2083;
                this.activeDosePercentage = 1;
                break;
            case "Oral Winstrol":
                this.halfLife = .3333;
                this.activeDosePercentage = 1;
                break;
            case "Phenylpropionate":
                this.halfLife = 1.5;
                this.activeDosePercentage = .66;
                break;
            case "Propionate":
                this.halfLife = .8;
                this.activeDosePercentage = .8;
                break;
            case "Superdrol":
                this.halfLife = .4167;
                this.activeDosePercentage = 1;
                break;
            case "Turinabol":
                this.halfLife = .6667;
                this.activeDosePercentage = 1;
                break;
            case "Undecanoate":
                this.halfLife = 20.9;
                this.activeDosePercentage = .61;
                break;
            default:
                break;
        }
    }

    public String getCompound() {
        return compound;
    }

    public void setCompoundSelectionPosition(int selectionPosition){
        compoundSelectionPosition = selectionPosition;
    }

    public int getCompoundSelectionPosition(){
        return compoundSelectionPosition;
    }

    public String getEster() {
        return ester;
    }

    public void setEsterSelectionPosition(int selectionPosition){
        esterSelectionPosition = selectionPosition;
    }

    public int getEsterSelectionPosition(){
        return esterSelectionPosition;
    }

    public double getHalfLife() {
        return halfLife;
    }

    /**
     * Recomputed from the dose on every call. For example, 250 mg of Cypionate gives 250 × .69 =
     * 172.5. Before setEster has set a fraction, the fraction is 0, so the result is 0.
     */
    public double getActiveDose(){
        this.activeDose = this.dose * this.activeDosePercentage;
        return this.activeDose;
    }

    public double getAge(){
        return this.age;
    }

    public void setDose(int dose){
        this.dose = dose;
    }

    public int getDose(){
        return this.dose;
    }

    public double getActiveDosePercentage(){
        return this.activeDosePercentage;
    }

    public Date getInjectionDate() {
        return injectionDate;
    }

    public void setFrequencySelectionPos(int pos) {
        frequencySelectionPos = pos;
    }

    public int getFrequencySelectionPos() {
        return frequencySelectionPos;
    }

    public void setStartWeekSelectionPos(int pos) {
        startWeekSelectionPos = pos;
    }

    public int getStartWeekSelectionPos() {
        return startWeekSelectionPos;
    }

    public void setEndWeekSelectionPos(int pos) {
        endWeekSelectionPos = pos;
    }

    public int getEndWeekSelectionPos() {
        return endWeekSelectionPos;
    }

    @Override
    public String toString(){
        // Row text for ArrayAdapter lists, for example "Masteron - Propionate 100 mg ". An unset
        // ester prints as "null" through string concatenation.
        return getCompound() + " - " + getEster() + " " + Integer.toString(getDose()) + " mg ";
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format, and the Parcel constructor must read the same
        // sequence.
        dest.writeString(compound);
        dest.writeInt(compoundSelectionPosition);
        dest.writeString(ester);
        dest.writeInt(esterSelectionPosition);
        dest.writeDouble(halfLife);
        dest.writeInt(dose);
        dest.writeDouble(activeDosePercentage);
        dest.writeDouble(activeDose);
        dest.writeDouble(age);
        // Date is Serializable, so this field is written with Java serialization.
        dest.writeSerializable(injectionDate);
        dest.writeInt(frequencySelectionPos);
        dest.writeInt(startWeekSelectionPos);
        dest.writeInt(endWeekSelectionPos);
    }
}
