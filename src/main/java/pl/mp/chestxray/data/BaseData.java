/*
 * Base for every stored record: it holds the ORMLite-mapped id, timestamps, position, text, title
 * and favourite flag, plus an in-memory state map and a reference to the currently opened child.
 * save writes the record through the DAO for its runtime class, compareTo orders records by
 * position, and equals keys on class and id. copy makes a detached duplicate through a Gson round
 * trip, then gives it the same opened child and a fresh state map.
 */
package pl.mp.chestxray.data;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import pl.mp.chestxray.storage.DatabaseManager;

public abstract class BaseData implements Serializable, Comparable {

    /**
     * Not a database column, so these values live only in memory; copy carries them over.
     */
    protected Map<String, Object> state = new HashMap<>();
    /**
     * allowGeneratedIdInsert lets a record keep an id set in code, as ImageChild and LinkData do,
     * rather than always taking a generated one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    protected Integer id;
    @DatabaseField
    private String createdDate;
    @DatabaseField
    private Long updatedAt;
    @DatabaseField
    private Long deletedAt;
    @DatabaseField
    private Boolean deleteMePlease;
    @DatabaseField
    private Boolean hidden;
    @DatabaseField
    public Long position = 0L;
    @DatabaseField
    protected String text;
    @DatabaseField
    protected String title;
    @DatabaseField
    protected boolean isFavourite;
    private BaseData currentOpenedChildrenData;

    @Override
    public String toString() {
        return "BaseData(id=" + getId() + ", position=" + getPosition() + ", text=" + getText() + ", title="
                + getTitle() + ")";
    }

    public Map<String, Object> getState() {
        return state;
    }

    public Integer getId() {
        return id;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public Long getDeletedAt() {
        return deletedAt;
    }

    public Boolean getDeleteMePlease() {
        return deleteMePlease;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public Long getPosition() {
        return position;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public BaseData getCurrentOpenedChildrenData() {
        return currentOpenedChildrenData;
    }

    /**
     * Null here; the subclasses supply their own type string.
     */
    public String getType(){
        return null;
    }

    public void save() {

        try {
            // createOrUpdate inserts a new row or updates the existing one; a SQLException is only
            // printed, so the caller is not told the save failed.
            DatabaseManager.getCurrentInstance().getClassDao((Class) getClass()).createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // A null id becomes -1 on this side, but the other side's null id stays null. Objects
        // without an id therefore equal only themselves. Saved objects are equal when both class
        // and id match.
        final Integer id = this.getId() == null ? -1 : this.getId();
        return obj == this || obj != null && (obj.getClass().equals(this.getClass())
                && id.equals(((BaseData) obj).getId()));
    }

    @Override
    public int hashCode() {
        // Equal objects share their id; an object without an id keeps its own hash.
        return getId() == null ? super.hashCode() : getId();
    }

    public void setCurrentOpenedChildrenData(BaseData currentOpenedChildrenData){
        // A record cannot become its own opened child, which keeps a direct self-cycle out of the
        // graph that copy serializes.
        if(currentOpenedChildrenData != this) {
            this.currentOpenedChildrenData = currentOpenedChildrenData;
        }
    }

    public <T extends BaseData>T copy() {
        Gson gson = new Gson();
        // detach the opened child so it is not serialized into the copy
        BaseData currentOpenedChildren = this.getCurrentOpenedChildrenData();
        this.setCurrentOpenedChildrenData(null);
        // The JSON round trip builds a new instance of the same runtime class with the field
        // values duplicated.
        T obj = (T) gson.fromJson(gson.toJson(this), this.getClass());
        this.setCurrentOpenedChildrenData(currentOpenedChildren);
        obj.setCurrentOpenedChildrenData(currentOpenedChildren);
        // The map is rebuilt as a new HashMap holding the same value objects, so adding or
        // removing keys on the copy leaves the original's map alone while the values stay shared.
        obj.state = new HashMap<>();
        for (String key : this.state.keySet()) {
            obj.state.put(key, this.state.get(key));
        }
        return obj;
    }

    @Override
    public int compareTo(Object o) {
        // Records sort by ascending position, for example 2 before 5; any non-BaseData argument
        // compares as equal.
        if(o instanceof BaseData){
            return this.position.compareTo(((BaseData) o).position);
        }else{
            return 0;
        }
    }

    public void putState(String key, Object value){
        this.state.put(key,value);
    }

    /**
     * The cast is unchecked, so a wrong expected type fails only where the caller uses the result.
     */
    public <T>T getState(String key){
        return (T) this.state.get(key);
    }

}
