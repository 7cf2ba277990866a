package com.zalvato.android.dynohome.dyno.settings.todolist.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoTaskEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseEntityInterface;

import java.util.ArrayList;
import java.util.List;

public class OneProgramRecyclerViewEntity implements Parcelable, BaseEntityInterface {

    /**
     * Every constructor below overwrites this default: the no-arg one with null, the others with
     * the Parcel value or the caller's argument.
     */
    private ProgramType mProgramType = ProgramType.Pending;

    /**
     * Starts true in the no-arg and bean constructors, and is sent through the Parcel as a single
     * byte.
     */
    private boolean mFolded;

    private String program_id;

    private String program_name;

    private String created_date;

    private String description;

    private String price;

    private String icon_url;

    private String created_by;

    private int duration;

    private String category_id;

    private String category_name;

    private String category_created_by;

    private String category_created_date;

    private String category_description;

    private String category_updated_date;

    /**
     * Package-private, so classes in this package can reach it directly as well as through
     * getTasksList and setTasksList.
     */
    List<OneTasksRecyclerViewEntity> mTasksList;

    /**
     * Leaves every field empty, including the ProgramType. Callers must call setProgramType before
     * getViewType or writeToParcel, because both call ordinal() on it.
     */
    public OneProgramRecyclerViewEntity () {
        mProgramType = null;
        mFolded = true;
        program_id = null;

        program_name = null;

        created_date = null;

        description = null;

        price = null;

        icon_url = null;

        created_by = null;

        duration = 0;

        category_id = null;

        category_name = null;

        category_created_by = null;

        category_created_date = null;

        category_description = null;

        category_updated_date = null;

        mTasksList = null;
    }

    protected OneProgramRecyclerViewEntity(Parcel in) {
        // Decodes the ordinal written by writeToParcel, so 2 maps back to Coming. Reordering the
        // enum constants changes which constant a parceled ordinal decodes to.
        mProgramType = ProgramType.values()[in.readInt()];//Convert int to ProgramType
        mFolded = in.readByte() != 0;
        program_id = in.readString();
        program_name = in.readString();
        created_date = in.readString();
        description = in.readString();
        price = in.readString();
        icon_url = in.readString();
        created_by = in.readString();
        duration = in.readInt();
        category_id = in.readString();
        category_name = in.readString();
        category_created_by = in.readString();
        category_created_date = in.readString();
        category_description = in.readString();
        category_updated_date = in.readString();
        // readList fills an existing list, so the list is created first. The class loader lets the
        // Parcel rebuild the OneTasksRecyclerViewEntity items that writeList tagged by class name.
        mTasksList = new ArrayList<OneTasksRecyclerViewEntity>();
        in.readList(mTasksList, OneTasksRecyclerViewEntity.class.getClassLoader());
    }

    /**
     * Copies the program fields straight from the bean and the category fields from
     * programsBean.getCategory(). getCategory() is called once per category field and must not
     * return null, and getTasks() must be non-null because it is iterated.
     */
    public OneProgramRecyclerViewEntity(ToDoTaskEntity.ProgramsBean programsBean, ProgramType programType) {
        mProgramType = programType;
        mFolded = true;
        program_id = programsBean.getProgram_id();

        program_name = programsBean.getProgram_name();

        created_date = programsBean.getCreated_date();

        description = programsBean.getDescription();

        price = programsBean.getPrice();

        icon_url = programsBean.getIcon_url();

        created_by = programsBean.getCreated_by();

        duration = programsBean.getDuration();

        category_id = programsBean.getCategory_id();

        category_name = programsBean.getCategory().getCategory_name();

        category_created_by = programsBean.getCategory().getCreated_by();

        category_created_date = programsBean.getCategory().getCreated_date();

        category_description = programsBean.getCategory().getDescription();

        category_updated_date = programsBean.getCategory().getUpdated_date();

        mTasksList = new ArrayList<OneTasksRecyclerViewEntity>();
        // Each task receives this program's type, so the program and its tasks report the same
        // view type.
        for (ToDoTaskEntity.ProgramsBean.TasksBean tasksBean : programsBean.getTasks()) {
            mTasksList.add(new OneTasksRecyclerViewEntity(tasksBean, mProgramType));
        }

    }

    /**
     * Delegates with a null ProgramType, and that null also reaches every wrapped task. A later
     * setProgramType on this object changes only this object, not its tasks.
     */
    public OneProgramRecyclerViewEntity(ToDoTaskEntity.ProgramsBean programsBean) {
        this(programsBean, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, because Parcel values
        // carry no names. mProgramType must be non-null at this point.
        dest.writeInt(mProgramType.ordinal());
        dest.writeByte((byte) (mFolded ? 1 : 0));
        dest.writeString(program_id);
        dest.writeString(program_name);
        dest.writeString(created_date);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(icon_url);
        dest.writeString(created_by);
        dest.writeInt(duration);
        dest.writeString(category_id);
        dest.writeString(category_name);
        dest.writeString(category_created_by);
        dest.writeString(category_created_date);
        dest.writeString(category_description);
        dest.writeString(category_updated_date);
        // A null mTasksList is written as a null marker, and the Parcel constructor reads it back
        // as an empty list rather than null.
        dest.writeList(mTasksList);

    }

    /**
     * Required by Parcelable. ProgramsEntity passes it to createTypedArrayList to rebuild its
     * program lists.
     */
    public static final Creator<OneProgramRecyclerViewEntity> CREATOR = new Creator<OneProgramRecyclerViewEntity>() {
        @Override
        public OneProgramRecyclerViewEntity createFromParcel(Parcel in) {
            return new OneProgramRecyclerViewEntity(in);
        }

        @Override
        public OneProgramRecyclerViewEntity[] newArray(int size) {
            return new OneProgramRecyclerViewEntity[size];
        }
    };

    public boolean isFolded() {
        return mFolded;
    }

    public void setFolded(boolean folded) {
        mFolded = folded;
    }

    public ProgramType getProgramType() {
        return mProgramType;
    }

    public void setProgramType(ProgramType programType) {
        mProgramType = programType;
    }

    /**
     * Returns the ProgramType ordinal, so Completed gives 1 and every program of one type shares a
     * view type.
     */
    @Override
    public int getViewType() {
        return mProgramType.ordinal();
    }

    public String getProgram_id() {
        return program_id;
    }

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_created_by() {
        return category_created_by;
    }

    public void setCategory_created_by(String category_created_by) {
        this.category_created_by = category_created_by;
    }

    public String getCategory_created_date() {
        return category_created_date;
    }

    public void setCategory_created_date(String category_created_date) {
        this.category_created_date = category_created_date;
    }

    public String getCategory_description() {
        return category_description;
    }

    public void setCategory_description(String category_description) {
        this.category_description = category_description;
    }

    public String getCategory_updated_date() {
        return category_updated_date;
    }

    public void setCategory_updated_date(String category_updated_date) {
        this.category_updated_date = category_updated_date;
    }

    public List<OneTasksRecyclerViewEntity> getTasksList() {
        return mTasksList;
    }

    public void setTasksList(List<OneTasksRecyclerViewEntity> tasksList) {
        mTasksList = tasksList;
    }

    /**
     * Clone program information, tasksList is empty
     * @return clone program object.
     */
    public OneProgramRecyclerViewEntity cloneProgramEntityInfo() {
        // Starts from the no-arg constructor, so the copy is folded and has a null ProgramType
        // that the caller must set. Every info field is copied as a String reference or an int
        // value.
        OneProgramRecyclerViewEntity oneProgramRecyclerViewEntity = new OneProgramRecyclerViewEntity();
        oneProgramRecyclerViewEntity.setProgram_id(this.getProgram_id());
        oneProgramRecyclerViewEntity.setProgram_name(this.getProgram_name());
        oneProgramRecyclerViewEntity.setCreated_date(this.getCreated_date());
        oneProgramRecyclerViewEntity.setDescription(this.getDescription());
        oneProgramRecyclerViewEntity.setPrice(this.getPrice());
        oneProgramRecyclerViewEntity.setIcon_url(this.getIcon_url());
        oneProgramRecyclerViewEntity.setCreated_by(this.getCreated_by());
        oneProgramRecyclerViewEntity.setDuration(this.getDuration());
        oneProgramRecyclerViewEntity.setCategory_id(this.getCategory_id());
        oneProgramRecyclerViewEntity.setCategory_name(this.getCategory_name());
        oneProgramRecyclerViewEntity.setCategory_created_by(this.getCategory_created_by());
        oneProgramRecyclerViewEntity.setCategory_created_date(this.getCategory_created_date());
        oneProgramRecyclerViewEntity.setCategory_description(this.getCategory_description());
        oneProgramRecyclerViewEntity.setCategory_updated_date(this.getCategory_updated_date());
        // A new list rather than this program's own, so tasks added to the copy do not appear in
        // the original.
        List<OneTasksRecyclerViewEntity>  emptyTaskList = new ArrayList<>();
        oneProgramRecyclerViewEntity.setTasksList(emptyTaskList);

        return oneProgramRecyclerViewEntity;
    }
}
