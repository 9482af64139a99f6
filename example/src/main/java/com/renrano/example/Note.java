/*
 * Note model whose shared dao instance serves lookups and whose validate requires a non-empty
 * title.
 */
package com.renrano.example;

import com.renrano.framework.persist.base.CacheModel;

/**
 * 笔记模型，findById 走本地缓存
 */
public class Note extends CacheModel<Note> {

    public static final Note dao = new Note().dao();

    @Override
    protected void validate() {
        validator().notEmpty("title");
    }
}
