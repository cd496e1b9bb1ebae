/*
 * Wraps an ORMLite Dao of stored RAW rows so that callers work with CONVERTABLE objects. Writes
 * first pass through the adapter's encrypt to become RAW before they reach the wrapped dao, and
 * reads come back through its decrypt. Lists and collections are converted element by element into
 * new ArrayLists, and iterators are wrapped so each row is decrypted as it is read. Methods that
 * take or return RAW, builders, prepared statements, raw SQL, caching, connection and transaction
 * control are forwarded unchanged, so whatever passes through them is in stored form. Both fields
 * are set once in the constructor and shared by every method.
 */
package com.solmetro.android.goodagent.core.managedapp.db.dao;

import com.solmetro.android.goodagent.core.log.Log;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.GenericRowMapper;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.DatabaseResults;
import com.j256.ormlite.table.ObjectFactory;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Decorator pattern class that automatically performs encryption/decryption
 * when storing/retrieving entities to/from  database
 */
public class SecureDao<CONVERTABLE extends ICopyable<RAW>, RAW, ID> {

    /**
     * Dao over the stored RAW rows; every database call ends here, whether or not a conversion
     * happens first.
     */
    private Dao<RAW, ID> mWrappedDao;

    /**
     * Converts in both directions: encrypt turns a CONVERTABLE, or a single string, into its
     * stored form, and decrypt turns a stored RAW back.
     */
    private DaoEncryptDecryptAdapter<CONVERTABLE, RAW> mEncryptDecryptAdapter;

    public SecureDao(Dao<RAW, ID> wrappedDao, DaoEncryptDecryptAdapter<CONVERTABLE, RAW> encryptDecryptAdapter) {
        mWrappedDao = wrappedDao;
        mEncryptDecryptAdapter = encryptDecryptAdapter;
    }

    /**
     * When no row has that id the wrapped dao gives null, and that null is handed to the adapter's
     * decrypt as is.
     */
    public CONVERTABLE queryForId(ID id) throws SQLException {
        return decryptIfPossible(mWrappedDao.queryForId(id));
    }

    public CONVERTABLE queryForFirst(PreparedQuery<RAW> preparedQuery) throws SQLException {
        return decryptIfPossible(mWrappedDao.queryForFirst(preparedQuery));
    }

    public List<CONVERTABLE> queryForAll() throws SQLException {
        return decryptIfPossible(mWrappedDao.queryForAll());
    }

    /**
     * The count check returns null for an empty table before any select runs; otherwise the first
     * row of an unfiltered query builder is decrypted.
     */
    public CONVERTABLE queryForFirst() throws SQLException {
        if (countOf() == 0)
            return null;
        return decryptIfPossible(queryBuilder().queryForFirst());
    }

    /**
     * Builders work on RAW rows: conditions added to them compare against stored column values
     * with no encryption applied, and their results stay undecrypted unless passed through
     * transformRaw.
     */
    public QueryBuilder<RAW, ID> queryBuilder() {
        return mWrappedDao.queryBuilder();
    }

    /**
     * The value is encrypted before the comparison because the column holds the stored form. A row
     * matches only if encrypt yields exactly the string that was stored.
     */
    public List<CONVERTABLE> queryForEq(String fieldName, String fieldValue) throws IOException, SQLException {
        return decryptIfPossible(mWrappedDao.queryForEq(fieldName, mEncryptDecryptAdapter.encrypt(fieldValue)));
    }

    /**
     * The match object is encrypted first so that its set fields are compared in stored form;
     * every matching row is then decrypted.
     */
    public List<CONVERTABLE> queryForMatching(CONVERTABLE matchObj) throws SQLException {
        return decryptIfPossible(mWrappedDao.queryForMatching(mEncryptDecryptAdapter.encrypt(matchObj)));
    }

    public List<CONVERTABLE> queryForMatchingArgs(CONVERTABLE matchObj) throws SQLException {
        return decryptIfPossible(mWrappedDao.queryForMatchingArgs(mEncryptDecryptAdapter.encrypt(matchObj)));
    }

    /**
     * The lookup uses only the id of the encrypted copy, and the row it finds is returned
     * decrypted.
     */
    public CONVERTABLE queryForSameId(CONVERTABLE data) throws SQLException {
        return decryptIfPossible(mWrappedDao.queryForSameId(mEncryptDecryptAdapter.encrypt(data)));
    }

    /**
     * Encrypts into a separate RAW, inserts that RAW, then passes it to data.copy. Values the
     * insert set on the RAW, such as a generated id, can then be carried back to the caller's
     * object.
     */
    public int create(CONVERTABLE data) throws SQLException {
        RAW raw = encryptIfPossible(data);
        int numCreated = mWrappedDao.create(raw);
        data.copy(raw);
        return numCreated;
    }

    /**
     * Unlike create, nothing is copied back to data, and the RAW returned is in stored form, not
     * decrypted.
     */
    public RAW createIfNotExists(CONVERTABLE data) throws SQLException {
        return mWrappedDao.createIfNotExists(encryptIfPossible(data));
    }

    /**
     * The status describes the encrypted copy only; data itself is left unchanged.
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(CONVERTABLE data) throws SQLException {
        return mWrappedDao.createOrUpdate(encryptIfPossible(data));
    }

    public int update(CONVERTABLE data) throws SQLException {
        return mWrappedDao.update(encryptIfPossible(data));
    }

    public int updateId(CONVERTABLE data, ID newId) throws SQLException {
        return mWrappedDao.updateId(encryptIfPossible(data), newId);
    }

    /**
     * Prepared updates and deletes, id-based deletes and raw SQL bypass the adapter, so any value
     * they write to an encrypted column must already be in stored form.
     */
    public int update(PreparedUpdate<RAW> preparedUpdate) throws SQLException {
        return mWrappedDao.update(preparedUpdate);
    }

    public int refresh(CONVERTABLE data) throws SQLException {
        return mWrappedDao.refresh(encryptIfPossible(data));
    }

    public int delete(CONVERTABLE data) throws SQLException {
        return mWrappedDao.delete(encryptIfPossible(data));
    }

    public int deleteById(ID id) throws SQLException {
        return mWrappedDao.deleteById(id);
    }

    /**
     * Each element is encrypted into a new list, so the caller's collection is not modified; an
     * empty collection deletes nothing.
     */
    public int delete(Collection<CONVERTABLE> collection) throws SQLException {
        return mWrappedDao.delete(encryptIfPossible(collection));
    }

    public DeleteBuilder<RAW, ID> deleteBuilder() {
        return mWrappedDao.deleteBuilder();
    }

    public int deleteIds(Collection<ID> ids) throws SQLException {
        return mWrappedDao.deleteIds(ids);
    }

    public int delete(PreparedDelete<RAW> preparedDelete) throws SQLException {
        return mWrappedDao.delete(preparedDelete);
    }

    /**
     * The iterators returned here decrypt each row as it is read. Like ORMLite's own iterators,
     * they hold a database cursor open until they are closed or run to the end.
     */
    public CloseableIterator<CONVERTABLE> iterator() {
        return makeDecryptIteratorIfPossible(mWrappedDao.iterator());
    }

    public CloseableIterator<CONVERTABLE> iterator(int resultFlags) {
        return makeDecryptIteratorIfPossible(mWrappedDao.iterator(resultFlags));
    }

    public CloseableIterator<CONVERTABLE> iterator(PreparedQuery<RAW> preparedQuery) throws SQLException {
        return makeDecryptIteratorIfPossible(mWrappedDao.iterator(preparedQuery));
    }

    public CloseableIterator<CONVERTABLE> iterator(PreparedQuery<RAW> preparedQuery, int resultFlags) throws SQLException {
        return makeDecryptIteratorIfPossible(mWrappedDao.iterator(preparedQuery, resultFlags));
    }

    /**
     * The decrypting iterator opens as soon as this is called, and the same instance comes back
     * from every iterator() call, so the iterable can be walked only once; close releases that one
     * iterator.
     */
    public CloseableWrappedIterable<CONVERTABLE> getWrappedIterable() {
        final CloseableIterator<CONVERTABLE> iterator = iterator();
        return new CloseableWrappedIterable<CONVERTABLE>() {
            @Override
            public Iterator<CONVERTABLE> iterator() {
                return iterator;
            }
            @Override
            public CloseableIterator<CONVERTABLE> closeableIterator() {
                return iterator;
            }
            @Override
            public void close() throws SQLException {
                iterator.close();
            }
        };
    }

    /**
     * This overload yields RAW rows straight from the wrapped dao, without decryption.
     */
    public CloseableWrappedIterable<RAW> getWrappedIterable(PreparedQuery<RAW> preparedQuery) {
        return mWrappedDao.getWrappedIterable(preparedQuery);
    }

    /**
     * Acts on the wrapped dao's most recent iterator, which for a wrapper returned here is the one
     * it delegates to.
     */
    public void closeLastIterator() throws SQLException {
        mWrappedDao.closeLastIterator();
    }

    /**
     * Raw-query results come back in stored form, so columns written through the adapter remain
     * encrypted.
     */
    public GenericRawResults<String[]> queryRaw(String query, String... arguments) throws SQLException {
        return mWrappedDao.queryRaw(query, arguments);
    }

    public <UO> GenericRawResults<UO> queryRaw(String query, RawRowMapper<UO> mapper, String... arguments) throws SQLException {
        return mWrappedDao.queryRaw(query, mapper, arguments);
    }

    public <UO> GenericRawResults<UO> queryRaw(String query, DataType[] columnTypes, RawRowObjectMapper<UO> mapper, String... arguments) throws SQLException {
        return mWrappedDao.queryRaw(query, columnTypes, mapper, arguments);
    }

    public GenericRawResults<Object[]> queryRaw(String query, DataType[] columnTypes, String... arguments) throws SQLException {
        return mWrappedDao.queryRaw(query, columnTypes, arguments);
    }

    public long queryRawValue(String query, String... arguments) throws SQLException {
        return mWrappedDao.queryRawValue(query, arguments);
    }

    public int executeRaw(String statement, String... arguments) throws SQLException {
        return mWrappedDao.executeRaw(statement, arguments);
    }

    public int executeRawNoArgs(String statement) throws SQLException {
        return mWrappedDao.executeRawNoArgs(statement);
    }

    public int updateRaw(String statement, String... arguments) throws SQLException {
        return mWrappedDao.updateRaw(statement, arguments);
    }

    public <CT> CT callBatchTasks(Callable<CT> callable) throws Exception {
        return mWrappedDao.callBatchTasks(callable);
    }

    public String objectToString(RAW data) {
        return mWrappedDao.objectToString(data);
    }

    public boolean objectsEqual(RAW data1, RAW data2) throws SQLException {
        return mWrappedDao.objectsEqual(data1, data2);
    }

    public ID extractId(RAW data) throws SQLException {
        return mWrappedDao.extractId(data);
    }

    public Class<RAW> getDataClass() {
        return mWrappedDao.getDataClass();
    }

    public FieldType findForeignFieldType(Class<?> clazz) {
        return mWrappedDao.findForeignFieldType(clazz);
    }

    public boolean isUpdatable() {
        return mWrappedDao.isUpdatable();
    }

    public boolean isTableExists() throws SQLException {
        return mWrappedDao.isTableExists();
    }

    /**
     * Counts stored rows without reading or decrypting them.
     */
    public long countOf() throws SQLException {
        return mWrappedDao.countOf();
    }

    public long countOf(PreparedQuery<RAW> preparedQuery) throws SQLException {
        return mWrappedDao.countOf(preparedQuery);
    }

    public void assignEmptyForeignCollection(RAW parent, String fieldName) throws SQLException {
        mWrappedDao.assignEmptyForeignCollection(parent, fieldName);
    }

    public <FT> ForeignCollection<FT> getEmptyForeignCollection(String fieldName) throws SQLException {
        return mWrappedDao.getEmptyForeignCollection(fieldName);
    }

    public void setObjectCache(boolean enabled) throws SQLException {
        mWrappedDao.setObjectCache(enabled);
    }

    public ObjectCache getObjectCache() {
        return mWrappedDao.getObjectCache();
    }

    public void setObjectCache(ObjectCache objectCache) throws SQLException {
        mWrappedDao.setObjectCache(objectCache);
    }

    public void clearObjectCache() {
        mWrappedDao.clearObjectCache();
    }

    public RAW mapSelectStarRow(DatabaseResults results) throws SQLException {
        return mWrappedDao.mapSelectStarRow(results);
    }

    public GenericRowMapper<RAW> getSelectStarRowMapper() throws SQLException {
        return mWrappedDao.getSelectStarRowMapper();
    }

    public RawRowMapper<RAW> getRawRowMapper() {
        return mWrappedDao.getRawRowMapper();
    }

    public boolean idExists(ID id) throws SQLException {
        return mWrappedDao.idExists(id);
    }

    public DatabaseConnection startThreadConnection() throws SQLException {
        return mWrappedDao.startThreadConnection();
    }

    public void endThreadConnection(DatabaseConnection connection) throws SQLException {
        mWrappedDao.endThreadConnection(connection);
    }

    public void setAutoCommit(DatabaseConnection connection, boolean autoCommit) throws SQLException {
        mWrappedDao.setAutoCommit(connection, autoCommit);
    }

    public boolean isAutoCommit() throws SQLException {
        return mWrappedDao.isAutoCommit();
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        mWrappedDao.setAutoCommit(autoCommit);
    }

    public boolean isAutoCommit(DatabaseConnection connection) throws SQLException {
        return mWrappedDao.isAutoCommit(connection);
    }

    public void commit(DatabaseConnection connection) throws SQLException {
        mWrappedDao.commit(connection);
    }

    public void rollBack(DatabaseConnection connection) throws SQLException {
        mWrappedDao.rollBack(connection);
    }

    public ConnectionSource getConnectionSource() {
        return mWrappedDao.getConnectionSource();
    }

    public void setObjectFactory(ObjectFactory<RAW> objectFactory) {
        mWrappedDao.setObjectFactory(objectFactory);
    }

    /**
     * Unlike iterator(), this returns the wrapped dao's own iterator over RAW rows, undecrypted.
     */
    public CloseableIterator<RAW> closeableIterator() {
        return mWrappedDao.closeableIterator();
    }

    /**
     * Converts without touching the database, for example rows obtained from queryBuilder, raw
     * iterators or createIfNotExists.
     */
    public CONVERTABLE transformRaw(RAW raw) {
        return decryptIfPossible(raw);
    }

    public RAW transformConvertable(CONVERTABLE data) {
        return encryptIfPossible(data);
    }

    /**
     * Cursor movement, hasNext, remove and closing go straight to the underlying iterator. Every
     * row the iterator hands out, whichever method fetched it, goes through decrypt.
     */
    private CloseableIterator<CONVERTABLE> makeDecryptIteratorIfPossible(final CloseableIterator<RAW> iterator) {
        return new CloseableIterator<CONVERTABLE>() {
            @Override
            public void close() throws SQLException {
                iterator.close();
            }

            @Override
            public void closeQuietly() {
                iterator.closeQuietly();
            }

            @Override
            public DatabaseResults getRawResults() {
                return iterator.getRawResults();
            }

            @Override
            public void moveToNext() {
                iterator.moveToNext();
            }

            @Override
            public CONVERTABLE first() throws SQLException {
                return decryptIfPossible(iterator.first());
            }

            @Override
            public CONVERTABLE previous() throws SQLException {
                return decryptIfPossible(iterator.previous());
            }

            @Override
            public CONVERTABLE current() throws SQLException {
                return decryptIfPossible(iterator.current());
            }

            @Override
            public CONVERTABLE nextThrow() throws SQLException {
                return decryptIfPossible(iterator.nextThrow());
            }

            @Override
            public CONVERTABLE moveRelative(int offset) throws SQLException {
                return decryptIfPossible(iterator.moveRelative(offset));
            }

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public CONVERTABLE next() {
                try {
                    return decryptIfPossible(iterator.next());
                } catch (Exception e) {
                    // SQLException can only arrive here undeclared; everything else passes through
                    if (!(e instanceof SQLException)) {
                        throw e;
                    }
                    // The failure is logged and the caller gets null instead of an exception, so a
                    // loop over this iterator must be ready for null elements.
                    Log.error(e);
                    return null;
                }
            }

            @Override
            public void remove() {
                iterator.remove();
            }
        };
    }

    /**
     * Elements keep the source collection's iteration order. A null collection fails in the
     * for-each loop.
     */
    private Collection<RAW> encryptIfPossible(Collection<CONVERTABLE> collection) {
        Collection<RAW> list = new ArrayList<>();
        for (CONVERTABLE element : collection)
            list.add(mEncryptDecryptAdapter.encrypt(element));
        return list;
    }

    /**
     * No check is made here; null input and conversion failures are handled however the adapter
     * handles them.
     */
    private RAW encryptIfPossible(CONVERTABLE data) {
        return mEncryptDecryptAdapter.encrypt(data);
    }

    private CONVERTABLE decryptIfPossible(RAW raw) {
        return mEncryptDecryptAdapter.decrypt(raw);
    }

    /**
     * Builds a new list in the same order as rawList, with one decrypted element per row; an empty
     * result gives an empty list.
     */
    private List<CONVERTABLE> decryptIfPossible(List<RAW> rawList) {
        List<CONVERTABLE> result = new ArrayList<>();
        for (RAW raw : rawList)
            result.add(mEncryptDecryptAdapter.decrypt(raw));
        return result;
    }
}
