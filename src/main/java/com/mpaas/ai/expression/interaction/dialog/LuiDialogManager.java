/*
 * Keeps one process-wide list of soft references to dialogs, so callers can register a dialog,
 * drop one, or dismiss and clear them all at once; the lazy singleton is built with double-checked
 * locking on a volatile field.
 */
package com.mpaas.ai.expression.interaction.dialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

public class LuiDialogManager {

    private ArrayList<SoftReference<LuiDialog>> dialogs;

    private static volatile LuiDialogManager instance = null;

    public LuiDialogManager() {

        dialogs = new ArrayList<>();
    }

    public static LuiDialogManager getInstance() {

        if (instance == null) {
            synchronized (LuiDialogManager.class) {
                if (instance == null) {
                    instance = new LuiDialogManager();
                }
            }
        }
        return instance;
    }

    public ArrayList<SoftReference<LuiDialog>> getDialogs() {

        return this.dialogs;
    }

    /**
     * indexOf relies on equals, which SoftReference does not override, so only the same reference
     * object passed to addDialog is found; a new wrapper around the same dialog leaves the list
     * unchanged.
     */
    public void removeDialog(SoftReference<LuiDialog> dialog) {

        int index = this.dialogs.indexOf(dialog);
        if (index != -1) {
            this.dialogs.remove(index);
        }
    }

    public void addDialog(SoftReference<LuiDialog> dialog) {

        this.dialogs.add(dialog);
    }
    public void removeAll(){
        Iterator<SoftReference<LuiDialog>> iterator = this.dialogs.iterator();
        while (iterator.hasNext()) {
           SoftReference<LuiDialog> dialog = iterator.next();
           LuiDialog luiDialog = dialog.get();
           // the soft reference may already have been cleared
           if (luiDialog != null) {
               luiDialog.dismiss();
           }
           // Removing through the iterator avoids a ConcurrentModificationException while the list
           // is walked.
           iterator.remove();
        }
    }
}
