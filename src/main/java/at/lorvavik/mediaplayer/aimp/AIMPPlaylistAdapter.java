/*
 * Keeps the local AIMP playlist in step with edits: delete and setPlaylistItemTo build a new list,
 * adjust ids so each id stays the item's index, then clear, refill and call setUpdate. Delete also
 * shifts the static AIMPMediaPlayer.PLAYINGFILE index, which isPlaying reads.
 */
package at.lorvavik.mediaplayer.aimp;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.mediaplayer.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class AIMPPlaylistAdapter extends AbstractPlaylistAdapter {

	public AIMPPlaylistAdapter(Context context) {
		super(context);
	}

	@Override
	public boolean isPlaying(PlaylistItem pi) {
		// Both the id and the name must match, each compared case-insensitively.
		return pi.getId().equalsIgnoreCase(AIMPMediaPlayer.PLAYINGFILE)
				&& PlayerStatus.getTitle().equalsIgnoreCase(pi.getName());
	}
	
	/**
	 * Every item equal to pi is dropped. For ids 0 to 4 with id 2 deleted and 4 playing, items 3
	 * and 4 become 2 and 3, and PLAYINGFILE becomes "3".
	 */
	public void delete(PlaylistItem pi){
		List<PlaylistItem> list = new ArrayList<PlaylistItem>();
		boolean deleted = false;
		for (int i = 0; i < getCount(); i++) {
			PlaylistItem listItem = getItem(i);
			if (pi.equals(listItem)){
				deleted = true;
				int current = Integer.parseInt(AIMPMediaPlayer.PLAYINGFILE); //current index
				if (current == i) AIMPMediaPlayer.PLAYINGFILE = "-1"; // if current index that gets removed, than set it to another one
				else if (current > i) AIMPMediaPlayer.PLAYINGFILE = String.valueOf(current - 1); // if current index is bigger then its position was changed
			}else {
				// Items after a match shift down one place; ids that are not integers stay as they
				// are.
				if (deleted)
				try{
					int id = Integer.parseInt(listItem.getId());
					listItem.setId(String.valueOf(id-1)); // id is the new index 
				}catch(Exception e){
					
				}
				list.add(listItem);
			}
		}
		
		clear();
		addAll(list);
		setUpdate();
	}

	/**
	 * newPos is an index in the list after removal. For ids 0 to 4, moving id 1 to position 3
	 * gives the order 0,2,3,1,4, which is then renumbered 0 to 4.
	 */
	public void setPlaylistItemTo(int newPos, PlaylistItem pi) {
		List<PlaylistItem> list = new ArrayList<PlaylistItem>();
		for (int i = 0; i < getCount(); i++) {
			PlaylistItem listItem = getItem(i);
			list.add(listItem);
		}
		int oldPos = Integer.parseInt(pi.getId());
		list.remove(oldPos);

		// pi itself is inserted, not the entry removed at its old index.
		list.add(newPos, pi);

		for (int i = 0; i < list.size(); i++) {
			PlaylistItem listItem = list.get(i);
			listItem.setId(String.valueOf(i));
		}
		clear();
		addAll(list);
		setUpdate();
	}
	
	public PlaylistItem getRandom(){
		PlaylistItem item = null;
		try{
			// The index lies in 0 to count-1; any exception from getItem leaves the result null.
			int index =(int)(Math.random() * this.getCount());
			item = this.getItem(index);
		}catch(Exception e){
			
		}		
		return item;
	}
}
