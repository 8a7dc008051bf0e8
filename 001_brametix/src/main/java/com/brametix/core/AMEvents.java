package com.brametix.core;

/**
 * Topic strings for the event broker. Subscribers match on the exact string, so changing a value
 * silently disconnects senders from listeners.
 */
public interface AMEvents {

    String PERSPECTIVE_CHANGE = "TOPIC_BRAMETIX/PERSPECTIVE_CHANGE";
    String HIDE_PART = "TOPIC_BRAMETIX/HIDEPART";
    String DEPRECATED_TOPIC = "TOPIC_BRAMETIX/DEPRECATED_TOPIC";

    /**
     * The CHANGED_ topics keep the mixed-case suffix as it stands. Senders and subscribers must
     * use these constants rather than retyped literals.
     */
    String CHANGED_MediaType = "TOPIC_BRAMETIX/CHANGED_MediaType";
    String CHANGED_MediaDisplayYType = "TOPIC_BRAMETIX/CHANGED_MediaDisplayYType";
    String CHANGED_ImageViewType = "TOPIC_BRAMETIX/CHANGED_ImageViewType";
    String CHANGED_DUPLICATED_FILE = "TOPIC_BRAMETIX/CHANGED_DUPLICATED_FILE";

    String REFRESH = "TOPIC_BRAMETIX/REFRESH_ENTITYITEM";

    @Deprecated
    String CHANGED_IMAGE_COMPARED_ITEM = "TOPIC_BRAMETIX/CHANGED_IMAGE_COMPARED_ITEM";
    String SELECTED_ENTITY_ITEM = "TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM";
    String SELECTEDSUB_ENTITY_ITEM = "TOPIC_BRAMETIX/SELECTEDSUB_ENTITY_ITEM";
    String SELECTED_GALLERY_ITEM = "TOPIC_BRAMETIX/SELECTED_GALLERY_ITEM";
    /**
     * SEND_ENTITY_ITEM and SEND_ENTITYITEM are different topics. A subscriber to one does not
     * receive posts on the other.
     */
    String SEND_ENTITY_ITEM = "TOPIC_BRAMETIX/SEND_ENTITY_ITEM";
    String SEND_ENTITYITEM = "TOPIC_BRAMETIX/SEND_ENTITYITEM";
    String PRE_MODIFY_FILEITEM = "TOPIC_BRAMETIX/PRE_MODIFY_FILEITEM";
    String DELETED_ENTITYITEM = "TOPIC_BRAMETIX/DELETED_ENTITYITEM";
    String REMOVE_GALLERYITEM = "TOPIC_BRAMETIX/REMOVE_GALLERYITEM";
    String RENAME_FILENAME = "TOPIC_BRAMETIX/RENAME_FILE_NAME";
    String RENAME_COMPLETED = "TOPIC_BRAMETIX/RENAME_COMPLETED";
    String ALL_MOVIEDB_LOADING = "TOPIC_BRAMETIX/ALL_DATA_LOADING";

    /**
     * BRAMETIX_WEB has the same value as ALL_MOVIEDB_LOADING. A post on either constant reaches
     * subscribers of both.
     */
    String BRAMETIX_WEB = "TOPIC_BRAMETIX/ALL_DATA_LOADING";
    String SAVE = "TOPIC_BRAMETIX/save";
    String HELP = "TOPIC_BRAMETIX/HELP";
    String FORWARD_BACKWARD = "TOPIC_BRAMETIX/FORWARD_BACKWARD";
    String PLAYER_LAUNCH = "TOPIC_BRAMETIX/PLAYER_LAUNCH";
    String SORT_TYPE_CHANGE = "TOPIC_BRAMETIX/SORT_TYPE_CHANGE";
    String NATION_GROUP_CHANGE = "TOPIC_BRAMETIX/NATION_GROUP_CHANGE";

    String AUTO_TRANSLATE = "TOPIC_BRAMETIX/AUTO_TRANSLATE";
    String IMAGE_FIX_WINDOW = "TOPIC_BRAMETIX/IMAGE_FIX_WINDOW";


}
