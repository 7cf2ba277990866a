/*
 * Bundles three task counters with three lists of program rows and two lists of task rows, and
 * passes them all through a Parcel. writeToParcel and the Parcel constructor handle the three ints
 * first and then the five lists in a fixed order, rebuilding each list through its element type's
 * CREATOR. Two nested comparators order tasks and programs, first by ProgramType declaration order
 * and then by their string fields.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;

public class ProgramsEntity implements Parcelable {

    private int totalTasks = 0;

    private int doneTasks = 0;

    /**
     * Unlike the other two counters it has no initializer, but Java still starts it at 0. Nothing
     * here checks it against totalTasks or doneTasks.
     */
    private int pendingTasks;

    private ArrayList<OneProgramRecyclerViewEntity> todayPendingPrograms = null;

    private ArrayList<OneProgramRecyclerViewEntity> todayCompletedPrograms = null;

    private ArrayList<OneProgramRecyclerViewEntity> comingPrograms = null;

    private ArrayList<OneTasksRecyclerViewEntity> todayTimeLines = null;

    private ArrayList<OneTasksRecyclerViewEntity> comingTimeLines = null;

    public ProgramsEntity() {
    }

    /**
     * The read order must match writeToParcel. A list written as null comes back as null from
     * createTypedArrayList.
     */
    protected ProgramsEntity(Parcel in) {
        totalTasks = in.readInt();
        doneTasks = in.readInt();
        pendingTasks = in.readInt();
        todayPendingPrograms = in.createTypedArrayList(OneProgramRecyclerViewEntity.CREATOR);
        todayCompletedPrograms = in.createTypedArrayList(OneProgramRecyclerViewEntity.CREATOR);
        comingPrograms = in.createTypedArrayList(OneProgramRecyclerViewEntity.CREATOR);
        todayTimeLines = in.createTypedArrayList(OneTasksRecyclerViewEntity.CREATOR);
        comingTimeLines = in.createTypedArrayList(OneTasksRecyclerViewEntity.CREATOR);
    }

    public int getTotalTasks() {
        return totalTasks;
    }

    public void setTotalTasks(int totalTasks) {
        this.totalTasks = totalTasks;
    }

    public int getDoneTasks() {
        return doneTasks;
    }

    public void setDoneTasks(int doneTasks) {
        this.doneTasks = doneTasks;
    }

    public int getPendingTasks() {
        return pendingTasks;
    }

    public ArrayList<OneProgramRecyclerViewEntity> getTodayPendingPrograms() {
        return todayPendingPrograms;
    }

    public void setTodayPendingPrograms(ArrayList<OneProgramRecyclerViewEntity> todayPendingPrograms) {
        this.todayPendingPrograms = todayPendingPrograms;
    }

    public ArrayList<OneProgramRecyclerViewEntity> getTodayCompletedPrograms() {
        return todayCompletedPrograms;
    }

    public void setTodayCompletedPrograms(ArrayList<OneProgramRecyclerViewEntity> todayCompletedPrograms) {
        this.todayCompletedPrograms = todayCompletedPrograms;
    }

    public ArrayList<OneProgramRecyclerViewEntity> getComingPrograms() {
        return comingPrograms;
    }

    public void setComingPrograms(ArrayList<OneProgramRecyclerViewEntity> comingPrograms) {
        this.comingPrograms = comingPrograms;
    }

    public ArrayList<OneTasksRecyclerViewEntity> getTodayTimeLines() {
        return todayTimeLines;
    }

    public void setTodayTimeLines(ArrayList<OneTasksRecyclerViewEntity> todayTimeLines) {
        this.todayTimeLines = todayTimeLines;
    }

    public ArrayList<OneTasksRecyclerViewEntity> getComingTimeLines() {
        return comingTimeLines;
    }

    public void setComingTimeLines(ArrayList<OneTasksRecyclerViewEntity> comingTimeLines) {
        this.comingTimeLines = comingTimeLines;
    }

    public void setPendingTasks(int pendingTasks) {
        this.pendingTasks = pendingTasks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalTasks);
        dest.writeInt(doneTasks);
        dest.writeInt(pendingTasks);
        // writeTypedList calls each program's own writeToParcel without writing class names, so
        // the reader must supply the matching CREATOR.
        dest.writeTypedList(todayPendingPrograms);
        dest.writeTypedList(todayCompletedPrograms);
        dest.writeTypedList(comingPrograms);
        dest.writeTypedList(todayTimeLines);
        dest.writeTypedList(comingTimeLines);

    }

    public static final Creator<ProgramsEntity> CREATOR = new Creator<ProgramsEntity>() {
        @Override
        public ProgramsEntity createFromParcel(Parcel in) {
            return new ProgramsEntity(in);
        }

        @Override
        public ProgramsEntity[] newArray(int size) {
            return new ProgramsEntity[size];
        }
    };

    /**
     * Orders tasks by ProgramType ordinal, then event_date, then start_time, comparing the strings
     * character by character with String.compareTo. The type, event_date and start_time must all
     * be non-null.
     */
    public static class TaskComparator implements Comparator<OneTasksRecyclerViewEntity> {

        @Override
        public int compare(OneTasksRecyclerViewEntity oneTask1, OneTasksRecyclerViewEntity oneTask2) {
            if (oneTask1.getProgramType().equals(oneTask2.getProgramType())) {
                if (oneTask1.getEvent_date().equals(oneTask2.getEvent_date())) {
                    return oneTask1.getStart_time().compareTo(oneTask2.getStart_time());
                }
                return oneTask1.getEvent_date().compareTo(oneTask2.getEvent_date());
            }
            // Returns the ordinal difference: Pending (0) against Coming (2) gives -2, so Pending
            // tasks sort first. Ordinals range only from 0 to 4, so this subtraction cannot
            // overflow.
            return oneTask1.getProgramType().ordinal() - oneTask2.getProgramType().ordinal();
        }
    }

    /**
     * Orders programs by ProgramType, then category name, then program name. getProgramType and
     * getCategory_name must be non-null, and program names must be non-null too when categories
     * tie.
     */
    public static class ProgramComparator implements Comparator<OneProgramRecyclerViewEntity> {

        @Override
        public int compare(OneProgramRecyclerViewEntity oneProgram1,
                OneProgramRecyclerViewEntity oneProgram2) {
            if (oneProgram1.getProgramType().equals(oneProgram2.getProgramType())) {
                if (oneProgram1.getCategory_name().equals(oneProgram2.getCategory_name())) {
                    return oneProgram1.getProgram_name().compareTo(oneProgram2.getProgram_name());
                }
                return oneProgram1.getCategory_name().compareTo(oneProgram2.getCategory_name());
            }
            // Enum compareTo follows declaration order, matching the ordinal subtraction in
            // TaskComparator.
            return oneProgram1.getProgramType().compareTo(oneProgram2.getProgramType());
        }
    }
}
