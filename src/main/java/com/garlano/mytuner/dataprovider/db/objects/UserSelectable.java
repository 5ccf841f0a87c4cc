/*
 * Navigation item that can be stored as a user selection, giving its media ID and selection type.
 */
package com.garlano.mytuner.dataprovider.db.objects;

public interface UserSelectable extends NavigationEntityItem {
    String getMediaID();
    int getSelectedEntityType();
}
