/*
 * Base view that builds its View first and its presenter second, once, inside the constructor, and
 * serves that View afterwards.
 */
package com.solvilix.bizframework.view;

import android.content.Context;
import android.view.View;

/**
 * BizView 基础实现类
 */

public abstract class AbstractBizView<T extends ViewPresenter> implements BizView {

    protected Context context;

    protected View view;

    protected T presenter;

    public AbstractBizView(Context context) {
        this.context = context;
        // These abstract calls run before the subclass constructor body, so subclass fields are
        // still unset when they execute.
        this.view = createView();
        this.presenter = createPresenter();
    }

    @Override
    public View getView() {
        return view;
    }

    protected abstract View createView();

    protected abstract T createPresenter();

}
