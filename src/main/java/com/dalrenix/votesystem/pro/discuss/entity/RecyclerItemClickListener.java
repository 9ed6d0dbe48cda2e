/*
 * Callback that receives the position of a clicked list item.
 */
package com.dalrenix.votesystem.pro.discuss.entity;

public interface RecyclerItemClickListener {
     void onRecyclerItemClick(int position);
}
