/*
 * Lets a page-holder factory implement createHolder instead; the default create() just forwards to
 * it.
 */
package com.belvelor.widget.banner;

/**
 * Another name for ItemViewFactory: createHolder creates the page holder.
 */
public interface HolderCreator<H> extends ItemViewFactory<H> {
    H createHolder();

    @Override
    default H create() {
        return createHolder();
    }
}
