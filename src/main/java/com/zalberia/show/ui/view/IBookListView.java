/*
 * View contract receiving book list results for refresh and load-more, plus IBaseView callbacks.
 */
package com.zalberia.show.ui.view;

import com.zalberia.show.bean.ResponseBookListEntity;
import com.zalberia.show.ui.view.base.IBaseView;

public interface IBookListView extends IBaseView {
    void refreshListData(ResponseBookListEntity result);

    void onLoadMoreSuccess(ResponseBookListEntity result);
}
