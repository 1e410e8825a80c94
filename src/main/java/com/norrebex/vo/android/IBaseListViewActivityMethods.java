/*
 * Callback that receives the position and row id of a clicked list row.
 */
package com.norrebex.vo.android;

public interface IBaseListViewActivityMethods {

    public void OnItemClicked(int position, long id);

}
