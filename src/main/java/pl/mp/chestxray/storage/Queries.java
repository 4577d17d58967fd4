package pl.mp.chestxray.storage;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.mp.chestxray.data.BaseData;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data.ImageChild;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data.NoteData;
import pl.mp.chestxray.data.RootData;
import pl.mp.chestxray.helpers.ComponentUtils;
import pl.mp.chestxray.helpers.Stream;

/**
 * Comfort static implementation of frequently used queries.
 * Most functions convert the content automatically to {@link Stream}.
 *
 */
public class Queries {
    private static final String TAG = "Queries";
    /**
     * Children with these types are dropped from every child list returned by getChildrenOfClass.
     */
    private static List<String> excludedChildren = new ArrayList<>();

    static {
        excludedChildren.add("how_to");
        excludedChildren.add("radiological_anatomy");
        excludedChildren.add("visual_search");
        excludedChildren.add("radiological_checklist");
        excludedChildren.add("case_study");
        excludedChildren.add("pathology");
    }

    private Queries() {

    }

    /**
     * Check if the child list should process and display the child type or ignore it.
     *
     * @param childType a child type
     * @return <code>true</code>, if the child should be ignored
     */
    public static boolean isExcludedChildren(String childType) {
        return excludedChildren.contains(childType);
    }

    /**
     * Retrieves from the database all children of a desired class having the currently processed element as parent.
     *
     * @param childClass    desired class
     * @param parent        currently processed parent
     * @param <T>           class of the children
     * @return a Stream of the matching children
     */
    public static <T extends BaseData> Stream<T> getChildrenOfClass(Class<T> childClass, BaseData parent) {
        try {
            Dao<T, Integer> dao = DatabaseManager.dao(childClass);
            QueryBuilder<T, Integer> qb = dao.queryBuilder();
            String parentTypeOfParent = getParentTypeOf(parent);
            // A parent without an id stands for the root, and its children are the rows with a
            // null parentId.
            if (parent.getId() == null) {
                qb.where().isNull("parentId").and().eq("parentType", parentTypeOfParent);
            } else {
                String type = parent.getType();
                // For group, gallery and case_study_discussion parents, children reference the
                // parent's componentId rather than its row id.
                if (type.equals("group") || type.equals("gallery")) {
                    qb.where().eq("parentId", ((ComponentData) parent).getComponentId()).and().eq("parentType", parentTypeOfParent);
                } else if (parent.getType().equals("case_study_discussion")) {
                    qb.where().eq("parentId", ((ComponentData) parent).getComponentId()).and().eq("parentType", parentTypeOfParent);
                } else {
                    qb.where().eq("parentId", parent.getId()).and().eq("parentType", parentTypeOfParent);
                }
            }

            List<T> query = dao.query(qb.prepare());
            return Stream
                    .of(query)
                    .filter(e -> !excludedChildren.contains(e.getType()));
        } catch (SQLException e) {
            e.printStackTrace();
            return Stream.empty();
        }
    }

    /**
     * Queries for all {@link ComponentData} and {@link ItemData} elements that match the type. Sorts them.
     * Returns them in a form of list not Stream.
     *
     * @param elemType element type
     * @return the list
     */
    public static List<? extends ChildData> getElementsOfType(String elemType) {
        // Notes live in their own table, so the "note" type skips the component and item queries
        // entirely.
        if (elemType.equals("note")) {
            return getNotes();
        }
        try {
            Stream<ChildData> result = Stream.empty();

            Dao<ComponentData, Integer> dao = DatabaseManager.dao(ComponentData.class);
            List<ComponentData> list = dao.queryForEq("ctype", elemType);
            // The result Stream is filled like a list and returned as a List. Components are
            // matched on ctype and items on type, and the combined list is sorted once at the end.
            result.addAll(list);

            Dao<ItemData, Integer> itemDao = DatabaseManager.dao(ItemData.class);
            List<ItemData> all = itemDao.queryForEq("type", elemType);
            result.addAll(removeUserManual(all));
            ComponentUtils.sortDataList(result);
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Drops items whose direct parent is the first user_manual item. Items with no parent are
     * kept, and if the lookup fails the list is returned unfiltered.
     */
    private static Collection<? extends ChildData> removeUserManual(List<ItemData> all) {
        try {
            Dao<ItemData, Integer> itemDao = DatabaseManager.dao(ItemData.class);
            List<ItemData> userManuals = itemDao.queryForEq("type", "user_manual");
            if (!userManuals.isEmpty()) {
                Integer userManualId = userManuals.get(0).getId();
                return Stream.of(all)
                        .filter(e -> e.getParentId() == null || !e.getParentId().equals(userManualId));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return all;
    }

    private static String getParentTypeOf(BaseData parent) {
        if (parent instanceof ItemData || parent instanceof RootData) {
            return "item";
        }
        return "component";
    }

    /**
     * Updates the records of the list in the database.
     * Deletes the listed records and inserts them again, leaving out the deleted or hidden ones.
     *
     * @param dataList list of the data to be updated in the database
     * @param <T>      class of the data
     * @return <code>true</code>, if successful
     */
    public static <T extends BaseData> boolean saveList(Collection<T> dataList) {
        List<T> list = new ArrayList<>(dataList);
        T data;
        // An empty list returns false without touching the database.
        if (!list.isEmpty()) {
            data = list.get(0);
        } else return false;
        try {
            // The DAO is chosen from the first element's runtime class, so every element has to be
            // of that same class.
            Dao<T, Integer> dao = DatabaseManager.dao((Class<T>) data.getClass());

            // All listed records are removed first and only the visible ones are inserted again.
            // If the insert fails after this, the records stay removed and false is returned.
            removeAll(list, dao);

            dao.create(removeDeletedRecords(list));
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static <T extends BaseData> List<T> removeDeletedRecords(List<T> list) {
        // Boolean.TRUE.equals treats a null flag as false, so records with unset flags are kept.
        Stream<T> deleted = Stream.of(list)
                .filter(e -> Boolean.TRUE.equals(e.getDeleteMePlease())
                        || Boolean.TRUE.equals(e.getHidden()));
        customDeleteData(deleted);

        return Stream.of(list)
                .filter(e -> !Boolean.TRUE.equals(e.getDeleteMePlease())
                        && !Boolean.TRUE.equals(e.getHidden()));
    }

    private static <T extends BaseData> void customDeleteData(Stream<T> list) {
        removeImages(list);
    }

    private static <T extends BaseData> void removeImages(Stream<T> deleted) {
        Stream<Integer> imgIds = deleted
                .filter(e -> e.getType().equals("galleryImage"))
                .map(BaseData::getId);

        // Skipped when there are no gallery images, so no delete is built with an empty IN list.
        if (!imgIds.isEmpty()) {
            try {
                Dao<ImageChild, Integer> dao = DatabaseManager.dao(ImageChild.class);
                DeleteBuilder<ImageChild, Integer> deleteBuilder = dao.deleteBuilder();
                // Removes the ImageChild rows that reference the deleted or hidden gallery images.
                deleteBuilder.where().in("imageId", imgIds);
                deleteBuilder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private static <T> void removeAll(List<T> list, Dao<T, Integer> dao) throws SQLException {
        // Each delete statement carries at most 100 records. For example, 250 records are deleted
        // as 0–99, 100–199 and 200–249.
        int stepSize = 100;
        // delete in batches of stepSize records
        for (int i = 0; i < list.size(); i = i + stepSize) {
            dao.delete(list.subList(i, Math.min(i + stepSize, list.size())));
        }
    }

    /**
     * Retrieves the parent element of the processed child.
     *
     * @param child the child with a parent
     * @return the parent
     */
    public static ChildData getParentOf(ChildData child) {
        // A child without a parent id belongs to the root, which is built in memory and not read
        // from the database.
        if (child.getParentId() == null) {
            return new RootData();
        }

        Class<? extends ChildData> table;
        if (child.getParentType().equals("item")) {
            table = ItemData.class;
        } else {
            table = ComponentData.class;
        }

        try {
            // Component parents are looked up by componentId, and get(0) throws if no row matches.
            // Item parents, and any parent type other than "component", are looked up by primary
            // key and give null when missing.
            if (child.getParentType().equals("component")) {
                Dao<ComponentData, Integer> dao = DatabaseManager.dao(ComponentData.class);
                return dao.queryForEq("componentId", child.getParentId()).get(0);
            } else {
                return (ChildData) DatabaseManager.dao(table).queryForId(child.getParentId());
            }

        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        return null;
    }

    /**
     * Retrieve an element that is used in a specific context, e.g. Pathology list, with the determined id and type.
     *
     * @param elemType Element type.
     * @param id       Element id.
     * @return {@link ChildData} element that can be found using
     * the param.
     */
    public static ChildData getElementWithUrl(String elemType, int id) {
        if (elemType.equals("pathology")) {
            // For pathology, the id refers to the itemId of a component, not to the component's
            // own id.
            return getComponentWithItemId(id);
        } else {
            return getItem(id);
        }
    }

    private static ComponentData getComponentWithItemId(int id) {
        try {
            Dao<ComponentData, Integer> dao = DatabaseManager.dao(ComponentData.class);
            // Returns the first match and throws if there is none.
            return dao.queryForEq("itemId", id).get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Searches for an element that contains the tested text within its title or text. Searches both 'item' and 'component' tables.
     *
     * @param text containing text
     * @return {@link ChildData} element that can be found using
     * the param.
     */
    public static ChildData getElementWithTitleOrText(String text) {
        // Items are searched first, so a match in the item table wins over any component.
        ChildData child = getElementOfTypeWithTitleOrText(text, ItemData.class);
        if (child != null) {
            return child;
        } else {
            return getElementOfTypeWithTitleOrText(text, ComponentData.class);
        }

    }

    /**
     * Searches for an element that contains the tested text within its title or text in the given table.
     *
     * @param text  Element text.
     * @param clazz Data table.
     * @return {@link ChildData} element that can be found using
     * the param.
     */
    public static ChildData getElementOfTypeWithTitleOrText(String text, Class<? extends ChildData> clazz) {
        try {
            List<? extends ChildData> search = DatabaseManager.dao(clazz)
                    .queryBuilder()
                    .where()
                    .like("title", "%" + text + "%")
                    .or()
                    .like("text", "%" + text + "%")
                    .query();

            if (search.size() > 1) {
                Log.d(TAG, "Found multiple data for msg " + text);
                for (ChildData childData : search) {
                    Log.d(TAG, "Title: " + childData.getTitle());
                }
            }
            if (search.size() == 0) {
                return null;
            } else {
                // Only the first match is returned. Extra matches are just logged.
                return search.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets all available notes.
     *
     * @return list of the notes
     */
    public static List<NoteData> getNotes() {
        try {
            Dao<NoteData, Integer> dao = DatabaseManager.dao(NoteData.class);
            List<NoteData> all = dao.queryForAll();
            ComponentUtils.sortNoteList(all);
            return all;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Returns <code>true</code>, if the database is empty.
     *
     * @return <code>true</code>, if the database is empty
     */
    public static boolean isDBEmpty() {
        try {
            // Only the ComponentData table is checked. A query failure returns false, so a failed
            // check counts as not empty.
            return DatabaseManager.dao(ComponentData.class).queryForAll().isEmpty();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Detects if a child has an ancestor of a tested type.
     *
     * @param child   child
     * @param typeStr type string
     * @return <code>true</code>, if the child or one of its ancestors has the type
     */
    public static boolean hasAncestorOfType(ChildData child, String typeStr) {
        // The child itself is tested too. The walk stops at the root or at a null parent, and each
        // step runs one database query.
        ChildData parent = child;
        while (parent != null && !parent.getType().equals("root")) {
            if (parent.getType().equals(typeStr)) {
                return true;
            }
            parent = getParentOf(parent);
        }
        return false;
    }

    /**
     * Samples the ancestors of a child to detect if this any of the ancestors has a HOW TO and GROUP type pair or not.
     *
     * @param child child component
     * @return <code>true</code>, if at least one of the ancestors has type of HOW TO and other GROUP 
     */
    public static boolean isChildOfHowToGroup(ChildData child) {
        // The two types may sit on different ancestors, in either order, and either one may be the
        // child itself.
        return Queries.hasAncestorOfType(child, "how_to") && Queries.hasAncestorOfType(child, "group");
    }

    /**
     * Deletes a NOTE from the database.
     *
     * @param note the note
     */
    public static void delete(NoteData note) {
        try {
            DatabaseManager.dao(NoteData.class).delete(note);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for an Item in the database with a determined ID.
     *
     * @param id item id
     * @return item or <code>null</code>, if item is not found
     */
    public static ItemData getItem(Integer id) {
        try {
            Dao<ItemData, Integer> dao = DatabaseManager.dao(ItemData.class);
            return dao.queryForId(id);

        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        return null;
    }


    public static Stream<ChildData> getFavourites(String ctype) {
        // Components come before items. Each part is sorted on its own, and the combined list is
        // not sorted again.
        List<ChildData> favourites = new ArrayList<>(getFavourites(ctype, ComponentData.class, "ctype"));
        favourites.addAll(getFavourites(ctype, ItemData.class, "type"));
        return Stream.of(favourites);
    }

    private static List<? extends ChildData> getFavourites(String type, Class<? extends BaseData> clazz, String attr) {
        Dao dao = DatabaseManager.dao(clazz);
        QueryBuilder qb = dao.queryBuilder();
        try {
            qb.where().eq(attr, type).and().eq("isfavourite", true);
            List elements = dao.query(qb.prepare());

            ComponentUtils.sortDataList(elements);
            return elements;
        } catch (SQLException e) {
            e.printStackTrace();
            // Unlike most queries here, a failure is rethrown unchecked instead of giving an empty
            // result.
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks for a keyword through the ComponentData texts and titles.
     *
     * @param searchedText processed keyword
     * @return a Stream of all the matching child data
     */
    public static Stream<ChildData> searchFor(String searchedText) {
        Stream<Class<? extends BaseData>> classes = Stream.empty();
        // Only ComponentData is searched.
        classes.add(ComponentData.class);

        return classes
                .map(
                        (Stream.Function<Class<? extends BaseData>, List<? extends ChildData>>) clazz -> {
                            QueryBuilder qb = DatabaseManager.dao(clazz).queryBuilder();
                            try {
                                String s = "%" + searchedText + "%";
                                // Matches the text, title or content column. The search text is
                                // used as a LIKE pattern, so % and _ act as wildcards.
                                return qb.where().like("text", s).
                                        or().like("title", s).
                                        or().like("content", s)
                                        .query();

                            } catch (SQLException e) {
                                e.printStackTrace();
                                throw new RuntimeException(e);
                            }
                        })
                .flatten(ChildData.class)
                .filter(childData -> !childData.getType().equals("section"));
    }
}
