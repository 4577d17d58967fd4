/*
 * Adds the parent link that child records share: parentType and parentId name the record above,
 * and Queries.getParentOf follows that link. getReadableTitle and getChapterNumberOrNone first
 * swap an article for its parent and then check for a chapter. hasDataInTree walks upward through
 * the parents, and toggleFavourite saves the flag at once.
 */
package pl.mp.chestxray.data;

import com.j256.ormlite.field.DatabaseField;

import pl.mp.chestxray.config.Strings;
import pl.mp.chestxray.helpers.TitleMap;
import pl.mp.chestxray.storage.Queries;

public abstract class ChildData extends BaseData {
    @DatabaseField
    protected String parentType = Strings.item;
    @DatabaseField
    protected Integer parentId;
    @DatabaseField
    protected boolean amser;
    @DatabaseField
    protected boolean emerg;
    @DatabaseField
    private String description;
    @DatabaseField
    public String background = Strings.transparent;
    /**
     * Not a database column; TypeData's constructor sets it.
     */
    private boolean isTypeData;

    @Override
    public String toString() {
        return "ChildData(super=" + super.toString() + ", parentType=" + getParentType() + ", parentId=" + getParentId()
                + ", amser=" + isAmser() + ", emerg=" + isEmerg() + ", description=" + getDescription()
                + ", background=" + getBackground() + ", isTypeData=" + isTypeData() + ")";
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setAmser(boolean amser) {
        this.amser = amser;
    }

    public boolean isAmser() {
        return amser;
    }

    public boolean isEmerg() {
        return emerg;
    }

    public String getDescription() {
        return description;
    }

    public String getBackground() {
        return background;
    }

    public boolean isTypeData() {
        return isTypeData;
    }

    public void setTypeData(boolean isTypeData) {
        this.isTypeData = isTypeData;
    }

    public String getReadableTitle() {
        ChildData childData = this;
        // An article is titled by its parent record, so the title lookup and the chapter check
        // below use the parent.
        if (this.getType().equals(Strings.article)) {
            childData = Queries.getParentOf(this);
        }
        String chapterTitle = TitleMap.getTitle(childData.getType());
        if (childData.getType().equals(Strings.chapter)) {
            Integer chapterNumber = ((ItemData) childData).getNumber();
            // Chapter number 0 reads Intro; chapter 3 gives the mapped title followed by " 3".
            if (chapterNumber == 0) {
                chapterTitle = "Intro";
            } else {
                chapterTitle += String.format(" %d", chapterNumber);
            }
        }
        return chapterTitle;
    }

    public Integer getChapterNumberOrNone() {
        ChildData childData = this;
        if (this.getType().equals(Strings.article)) {
            childData = Queries.getParentOf(this);
        }

        if (childData.getType().equals(Strings.chapter)) {
            return ((ItemData) childData).getNumber();
        } else {
            return null;
        }
    }

    public boolean hasDataInTree(ChildData childData) {
        ChildData leaf = childData;
        // Walks from childData up through its parents and stops at a missing record or one without
        // an id, such as RootData. childData itself counts, so a chapter finds both itself and an
        // article under it.
        while (leaf != null && leaf.getId() != null) {
            if (this.equals(leaf)) {

                return true;
            }
            leaf = Queries.getParentOf(leaf);
        }
        return false;
    }

    public void toggleFavourite(){
        this.setFavourite(!this.isFavourite());
        // Saves right away, so each toggle costs one database write.
        this.save();
    }
}
