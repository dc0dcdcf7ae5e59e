/*
 * Holds one cycle's setup: a start date kept both as a Calendar and as milliseconds, a length
 * index with its derived length, two compound lists, a new-cycle flag, injection sites and
 * checkbox states. Screens pass it to each other as a Parcelable, and AddGearActivity reads and
 * replaces entireCycleCompoundsList. The two setDate overloads bring startDateCalendar and
 * startDateInMillis into step at the moment they run.
 */
package com.wellator.wellator;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Cycle implements Parcelable, Serializable {
    Calendar startDateCalendar = Calendar.getInstance();
    /**
     * Field initialisers run in order, so this takes the instant of the calendar created just
     * above.
     */
    long startDateInMillis = startDateCalendar.getTimeInMillis();
    int cycleLengthSelectionPos;
    /**
     * Derived: when set through setCycleLengthSelectionPos it is one more than
     * cycleLengthSelectionPos.
     */
    int cycleLength;

    ArrayList<Compound> compoundsList = new ArrayList<>();
    ArrayList<Compound> entireCycleCompoundsList = new ArrayList<>();
    /**
     * A Boolean rather than a boolean, so the parcel also carries a null state for it.
     */
    Boolean newCycle = true;
    ArrayList<String> injectionSites = new ArrayList<>();
    ArrayList<Boolean> checkBoxSelections = new ArrayList<>();

    public Cycle(){
    }

    protected Cycle(Parcel in) {
        // The Calendar travels as a Serializable value, reading back what writeValue wrote.
        startDateCalendar = (Calendar) in.readValue(Calendar.class.getClassLoader());
        startDateInMillis = in.readLong();
        cycleLengthSelectionPos = in.readInt();
        cycleLength = in.readInt();
        // Each list is preceded by a presence byte: 0x01 means a list follows, and any other byte
        // restores null.
        if (in.readByte() == 0x01) {
            compoundsList = new ArrayList<Compound>();
            in.readList(compoundsList, Compound.class.getClassLoader());
        } else {
            compoundsList = null;
        }
        if (in.readByte() == 0x01) {
            entireCycleCompoundsList = new ArrayList<Compound>();
            in.readList(entireCycleCompoundsList, Compound.class.getClassLoader());
        } else {
            entireCycleCompoundsList = null;
        }
        byte newCycleVal = in.readByte();
        // 0x02 stands for null, 0x00 for false, and any other byte for true.
        newCycle = newCycleVal == 0x02 ? null : newCycleVal != 0x00;
        if (in.readByte() == 0x01) {
            injectionSites = new ArrayList<String>();
            in.readList(injectionSites, String.class.getClassLoader());
        } else {
            injectionSites = null;
        }
        if (in.readByte() == 0x01) {
            checkBoxSelections = new ArrayList<Boolean>();
            in.readList(checkBoxSelections, Boolean.class.getClassLoader());
        } else {
            checkBoxSelections = null;
        }
    }

    public void setDate(Calendar calendar){
        // Keeps the caller's Calendar object rather than a copy. Later changes to that object move
        // the start date without updating startDateInMillis.
        startDateCalendar = calendar;
        startDateInMillis = calendar.getTimeInMillis();
    }

    public void setDate(long dateInMillis){

        startDateInMillis = dateInMillis;

        Date startDate = new Date(startDateInMillis);
        // Changes the existing Calendar in place, so anyone holding the object from
        // getStartDateCalendar sees the new date.
        startDateCalendar.setTime(startDate);
    }

    public void setCycleLengthSelectionPos(int cycleLengthSelectionPos) {
        this.cycleLengthSelectionPos = cycleLengthSelectionPos;
        // Position 0 gives a length of 1, and position 11 gives a length of 12.
        this.cycleLength = cycleLengthSelectionPos + 1;
    }

    public void setCompoundsList(ArrayList<Compound> compoundsList){
        this.compoundsList = compoundsList;
    }

    public void setEntireCycleCompoundsList(ArrayList<Compound> entireCycleCompoundsList) {
        this.entireCycleCompoundsList = entireCycleCompoundsList;
    }

    public void setInjectionSites(ArrayList<String> injectionSites) {
        this.injectionSites = injectionSites;
    }

    public void setCheckBoxSelections(ArrayList<Boolean> checkBoxSelections){
        this.checkBoxSelections = checkBoxSelections;
    }

    public void setNewCycle(Boolean newCycle){
        this.newCycle = newCycle;
    }

    public Calendar getStartDateCalendar() {
        return startDateCalendar;
    }

    public long getStartDateInMillis(){
        return startDateInMillis;
    }

    public int getCycleLengthSelectionPos(){
        return cycleLengthSelectionPos;
    }

    public int getCycleLength(){
        return cycleLength;
    }

    public ArrayList<Compound> getCompoundsList(){
        return compoundsList;
    }

    public ArrayList<Compound> getEntireCycleCompoundsList() {
        return entireCycleCompoundsList;
    }

    public ArrayList<String> getInjectionSites() {
        return injectionSites;
    }

    public ArrayList<Boolean> getCheckBoxSelections() {
        return checkBoxSelections;
    }

    public Boolean getNewCycle(){
        return newCycle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same order the Parcel constructor reads. Each list gets a presence byte so that
        // a null list comes back as null rather than as an empty list.
        dest.writeValue(startDateCalendar);
        dest.writeLong(startDateInMillis);
        dest.writeInt(cycleLengthSelectionPos);
        dest.writeInt(cycleLength);
        if (compoundsList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList writes each Compound as a Parcelable value through its own writeToParcel.
            dest.writeList(compoundsList);
        }
        if (entireCycleCompoundsList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(entireCycleCompoundsList);
        }
        if (newCycle == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (newCycle ? 0x01 : 0x00));
        }
        if (injectionSites == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(injectionSites);
        }
        if (checkBoxSelections == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(checkBoxSelections);
        }
    }

    public static final Parcelable.Creator<Cycle> CREATOR = new Parcelable.Creator<Cycle>() {
        @Override
        public Cycle createFromParcel(Parcel in) {
            return new Cycle(in);
        }

        @Override
        public Cycle[] newArray(int size) {
            return new Cycle[size];
        }
    };
}
