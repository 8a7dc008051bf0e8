package com.brametix.core.event;

public interface IPlayerEvents {
	String PLAY_ITEM_CHANGED = "TOPIC_BRAMETIX/Player/PLAY_ITEM_CHANGED"; //$NON-NLS-1$
	String PLAY_ITEM_CHANGED_FROM_PLAYLIST = "TOPIC_BRAMETIX/Player/PLAY_ITEM_CHANGED_FROM_PLAYLIST"; //$NON-NLS-1$
	
	String THUMB_ENTITY_CHANGED = "TOPIC_BRAMETIX/Player/THUMB_ENTITY_CHANGED"; //$NON-NLS-1$
	
	
	String DeleteCurrentItem = "TOPIC_BRAMETIX/Player/DeleteCurrentItem"; //$NON-NLS-1$
	
	//Player 가 들어감..
	String PreviewPlayer = "TOPIC_BRAMETIX/Player/PreviewPlayer"; //$NON-NLS-1$
	String MainviewPlayer = "TOPIC_BRAMETIX/Player/MainviewPlayer"; //$NON-NLS-1$
	
	String PlayerConfChange = "TOPIC_BRAMETIX/Player/PlayerConfChange"; //$NON-NLS-1$
}
