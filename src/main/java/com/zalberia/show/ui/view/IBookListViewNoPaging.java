/*
 * View contract receiving one unpaged book list result, plus IBaseView callbacks.
 */
package com.zalberia.show.ui.view;

import com.zalberia.show.bean.ResponseBookListEntityNoPaging;
import com.zalberia.show.ui.view.base.IBaseView;

public interface IBookListViewNoPaging extends IBaseView {
    void refreshListData(ResponseBookListEntityNoPaging result);
}
