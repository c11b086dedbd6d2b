/*
 * Lets the indexable city list sort and group open cities. The list reads name through
 * getFieldIndexBy and writes back the index text and pinyin through the setters.
 */
package com.selnolin.mingjiang.bean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * An open city in the indexed city list, indexed by its name.
 */
public class CityEntity implements IndexableEntity {

    private String name;
    private String pinyin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Whatever the list passes back here replaces name, so the shown name and the index value
        // are one field.
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
