/*
 * Keeps the loading flag for LoadCallback implementations: start sets it before onStart, while
 * success, failure and empty run their hook first and clear it afterwards, so isLoading is still
 * true inside those hooks.
 */
package com.solvilix.words.common.cview;

abstract class AbstractLoadCallback implements LoadCallback {

    private boolean loading = false;

    @Override
    public void start() {
        loading = true;
        onStart();
    }

    @Override
    public void success() {
        onSuccess();
        loading = false;
    }

    @Override
    public void failure() {
        onFailure();
        loading = false;
    }

    @Override
    public void empty() {
        onEmpty();
        loading = false;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    protected abstract void onStart();

    protected abstract void onSuccess();

    protected abstract void onFailure();

    protected abstract void onEmpty();

}
