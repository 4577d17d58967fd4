/*
 * Gives the shared DatabaseHelper a fixed set of seven entity classes. Every subclass therefore
 * builds the same tables and differs only in its database file name.
 */
package pl.mp.chestxray.storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

import pl.mp.chestxray.data.AbbreviationData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data.ImageChild;
import pl.mp.chestxray.data.ImageData;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data.LinkData;
import pl.mp.chestxray.data.NoteData;

/**
 * Default main database helper providing all BaseData classes.
 *
 */
public abstract class DatabaseHelperWithTables extends DatabaseHelper {

    DatabaseHelperWithTables(Context context, String databaseName) {
        // A static factory is needed here because the super call must come first and cannot use
        // instance state.
        super(context, databaseName, makeClassProvider());
    }

    private static DatabaseManager.TableClassProvider makeClassProvider() {
        // Each call builds a fresh list, so a change to one returned list never reaches later
        // calls. The order of the list is the order in which tables are created and dropped.
        return () -> {
            Collection<Class> classes = new ArrayList<>();
            classes.add(AbbreviationData.class);
            classes.add(ItemData.class);
            classes.add(ComponentData.class);
            classes.add(ImageData.class);
            classes.add(ImageChild.class);
            classes.add(LinkData.class);
            classes.add(NoteData.class);
            return classes;
        };
    }
}
