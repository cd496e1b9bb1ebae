package com.solmetro.android.goodagent.core.managedapp.db.dao;

/**
 * Base for coping DAO objects.
 *
 * @param <T> The data type to hand over in the copy method.
 */
public interface ICopyable<T> {

    /**
     * Copies the id of the dao to the converted object, and also copies fields
     * that are not persisted to the db (if any).
     * @param raw The dao to copy.
     */
    public void copy(T raw);
}
