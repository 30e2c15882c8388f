/*
 * Flattens the objects from getResultList into columns and rows. processObject walks one object
 * depth-first into leaf frames with dotted paths such as "#1.address.city", expanding arrays,
 * collections, maps and the fields of objects up to level 2. getColumnInfos walks one page to map
 * each path to a Column, and initRow walks the current object again to place values by column
 * index. The list, cursor and cached row are shared state, so getColumnInfos must run before
 * getObject, and next() must have moved onto an element.
 */
package com.intellij.jpa.remote.impl;

import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtilRt;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Blob;
import java.sql.Clob;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class QueryResultImpl implements QueryResult {
  private Map<String, Column> myColumns;
  private List<Object> myList;

  protected abstract List<Object> getResultList();

  /**
   * Columns are built once from 1-based positions start to start+pageSize-1, or from start to the
   * end when pageSize <= 0; later calls return the cached columns whatever the arguments.
   */
  @Override
  public Column[] getColumnInfos(int start, int pageSize, final String[] expectedColumns) {
    if (myColumns == null) {
      ensureInitialized();
      // Start 1 sets the cursor to -1 so the first next() reads element 0; start 5 sets 3, so it
      // reads element 4; a start below 1 counts as 1.
      myCursor = Math.max(start, 1) - 2;
      if (myList == null || myList.isEmpty()) myColumns = Collections.emptyMap();
      else {
        final Map<String, Column> result = new HashMap<String, Column>();
        final List<Column> emptySublist = new ArrayList<Column>();
        for (Object o : myList.subList(myCursor + 1, pageSize <= 0 ? myList.size() : Math.min(myCursor + 1 + pageSize, myList.size()))) {
          processObject(o, new Consumer<Frame>() {
            int expectedIdx = -1;
            Frame topFrame = null;
            int columnIndex = -1;

            @Override
            public void consume(Frame f) {
              Frame top = f.topFrame();
              // expectedIdx advances on each new top-level frame, e.g. #1 to #2 in an Object[]
              // row, and restarts per object since each object gets a new consumer.
              if (top != topFrame) {
                expectedIdx ++;
                topFrame = top;
              }
              // Paths seen in an earlier object return before columnIndex advances, so columnIndex
              // counts only this object's new paths.
              if (result.containsKey(f.path)) return;
              String expectedPrefix = expectedIdx < expectedColumns.length ? expectedColumns[expectedIdx] : "";
              // Strips index segments: "#2.address.city" becomes "address.city" and "#1" becomes
              // "", so with prefix "e" the name is "e.address.city" or "e".
              String fixedPath = f.path.replaceAll("#\\d+\\.?", "");
              String columnName = subPath(expectedPrefix, fixedPath);
              // A null whose type is not a supported serializable value, such as a null entity
              // reference, becomes a placeholder column that a later object can replace.
              boolean notNullColumn = f.value != null || isTypeSupported(f.type, false);
              boolean columnReplaced = false;
              columnIndex ++;
              if (notNullColumn) {
                // A placeholder with an empty name, or whose name is a dotted prefix of this name,
                // is removed and its index reused: placeholder "e.owner" at 2 gives "e.owner.name"
                // at index 2.
                for (Iterator<Column> cit = emptySublist.iterator() ; cit.hasNext();) {
                  Column col = cit.next();
                  if (col.name.isEmpty() || columnName.startsWith(col.name + ".")) {
                    cit.remove();
                    for (Iterator<Map.Entry<String, Column>> it = result.entrySet().iterator(); it.hasNext();) {
                      Map.Entry<String, Column> entry = it.next();
                      Column c = entry.getValue();
                      if (c == col) {
                        it.remove();
                        columnIndex = col.index;
                        columnReplaced = true;
                      }
                    }
                  }
                }
              }
              // On the first object columnIndex equals result.size() and columns append; later
              // objects restart it at 0, inserting new columns there and shifting the rest up:
              // a→0, c→1, then a new b gives b→0, a→1, c→2.
              if (columnIndex < result.size() && !columnReplaced) {
                for (Map.Entry<String, Column> entry : result.entrySet()) {
                  Column c = entry.getValue();
                  if (c.index >= columnIndex) {
                    entry.setValue(new Column(c.index + 1, c.name, c.type, c.clazz));
                  }
                }
              }
              // With exactly one expected name, nested paths drop the prefix: prefix "e" and path
              // "name" give "name", while an empty path keeps "e".
              if (!expectedPrefix.isEmpty() && expectedColumns.length == 1 && !f.path.isEmpty()) {
                columnName = fixedPath;
              }
              Column column = new Column(columnIndex, columnName, f.type.getSimpleName(), f.type.getName());
              result.put(f.path, column);
              if (!notNullColumn) emptySublist.add(column);
            }
          });
        }
        myColumns = result;
      }
    }
    Column[] columns = myColumns.values().toArray(new Column[0]);
    Arrays.sort(columns, Comparator.comparingInt(o -> o.index));
    return columns;
  }
  /**
   * getResultList is read and copied only once, so columns and rows come from the same fixed list.
   */
  private void ensureInitialized() {
    if (myList == null) {
      myList = new ArrayList<Object>(getResultList());
      myCursor = -1;
    }
  }

  private int myCursor;
  private Object[] myRow;

  @Override
  public boolean next() {
    ensureInitialized();
    myRow = null;
    myCursor ++;
    return myCursor < myList.size();
  }

  /**
   * Columns are 1-based; myColumns and the element at myCursor must already be set, by
   * getColumnInfos and a next() that returned true.
   */
  @Override
  public Object getObject(int column) {
    if (myRow == null) initRow();
    if (column < 1 || column > myRow.length) {
      String message = MessageFormat.format(
        "index: {0} size: {1}\ncolumns: {2}\nrow: {3}",
        column, myRow.length, myColumns.values(),
        Arrays.stream(myRow).map(o -> o == null ? null : o.getClass().getName()).collect(Collectors.joining(", ")));
      throw new IndexOutOfBoundsException(message);
    }
    return myRow[column - 1];
  }

  @Override
  public int getSize() {
    return myList == null ? 0 : myList.size();
  }

  /**
   * Nulls stay as empty slots; a non-null leaf path absent from myColumns, e.g. one seen only
   * outside the sampled page, throws IllegalStateException.
   */
  private void initRow() {
    myRow = new Object[myColumns.size()];
    Object object = myList.get(myCursor);
    processObject(object, new Consumer<Frame>() {
      @Override
      public void consume(Frame f) {
        if (f.value != null) {
          Column column = myColumns.get(f.path);
          if (column == null) throw new IllegalStateException(f.path + " column not found");
          myRow[column.index] = f.value;
        }
      }
    });
  }

  /**
   * valueChecked true means the value is already known to be Serializable; otherwise a java.* type
   * must itself be Serializable, so java.util.Date passes and an entity class fails.
   */
  private static boolean isTypeSupported(Class<?> type, boolean valueChecked) {
    if (type == null) return false;
    if (type.isPrimitive()) return true;
    if (type.isEnum()) return true;
    if (type.isArray() && type.getComponentType().isPrimitive()) return true;
    String typeName = type.getName();
    if (typeName.startsWith("java.") && (valueChecked || Serializable.class.isAssignableFrom(type))) return true;
    return false;
  }

  /**
   * Children are inserted at the front of the list in their order, so each subtree is emitted
   * before the next sibling; only leaves reach the consumer.
   */
  private void processObject(Object object, Consumer<? super Frame> consumer) {
    LinkedList<Frame> stack = new LinkedList<Frame>();
    Frame rootFrame = new Frame(null, "", object, null);
    stack.add(rootFrame);
    while (!stack.isEmpty()) {
      Frame frame = stack.removeFirst();
      if (frame.value == null || (frame.value instanceof Serializable && isTypeSupported(frame.type, true)) ||
          (frame.value instanceof Clob | frame.value instanceof Blob)) {
        consumer.consume(frame);
      }
      else if (frame.value instanceof Object[] | frame.value instanceof Collection) {
        Collection<?> collection = frame.value instanceof Collection ? (Collection<?>)frame.value : Arrays.asList((Object[])frame.value);
        ListIterator<Frame> it = stack.listIterator();
        int i = 0;
        for (Object o : collection) {
          String name = "#" + ++i;
          it.add(new Frame(frame, name, o, null));
        }
      }
      else if (frame.value instanceof Map) {
        Map<?,?> map = (Map<?, ?>)frame.value;
        Set<?> keys = map.keySet();
        Frame[] frames =  new Frame[keys.size()];
        int count = 0;
        for (Object key : keys) {
          frames[count++] = new Frame(frame,  String.valueOf(key), map.get(key), null);
        }
        Arrays.sort(frames);
        ListIterator<Frame> it = stack.listIterator();
        for (Frame f : frames) {
          it.add(f);
        }
      }
      else if (frame.level < 3){
        // expand the object's own fields, walking up its class hierarchy
        try {
          // Reached only at levels 0 to 2, so an unexpandable object at level 3 such as "a.b.c"
          // yields no frame; interface-typed frames use the runtime class, and each class gets a
          // new iterator at index 0, so superclass fields land ahead of subclass fields.
          for (Class<?> cur = frame.type.isInterface() ? frame.value.getClass() : frame.type; cur != Object.class; cur = cur.getSuperclass()) {
            if (shouldSkip(cur, null)) continue;
            ListIterator<Frame> it = stack.listIterator(0);
            for (Field field : cur.getDeclaredFields()) {
              if (Modifier.isStatic(field.getModifiers())) continue;
              field.setAccessible(true);
              Object value = field.get(frame.value);
              String name = detectPropertyName(frame.type, field);
              if (value instanceof Class || value instanceof Object[] || value instanceof Collection || value instanceof Map) continue;
              Class<?> fieldType = field.getType();
              if (shouldSkip(fieldType, name)) continue;
              it.add(new Frame(frame, name, value, fieldType));
            }
          }
        }
        catch (Exception ignored) {
        }
      }
    }
  }

  protected boolean shouldSkip(Class<?> type, String fieldName) {
    return false;
  }

  /**
   * "myName" becomes "name" when a public non-static getName() returns the field's type;
   * otherwise, or with no inner capital before the last character, the field name stays.
   */
  private static String detectPropertyName(Class<?> curClass, Field field) {
    String name = field.getName();
    boolean firstLower = name.charAt(0) == '_' || name.charAt(0) == StringUtilRt.toLowerCase(name.charAt(0));
    if (!firstLower) return name;
    int len = name.length() - 1;
    for (int i = 1; i < len; i++) {
      char c = name.charAt(i);
      if (c != '_' && c != StringUtilRt.toLowerCase(c)) {
        try {
          Method method = curClass.getMethod("get" + name.substring(i));
          if (Modifier.isStatic(method.getModifiers()) || method.getReturnType() != field.getType()) return name;
          return StringUtilRt.toLowerCase(c) + name.substring(i + 1);
        }
        catch (Exception ignored) {
          return name;
        }
      }
    }
    return name;
  }

  private static String subPath(String path, String name) {
    return path.isEmpty() ? name : name.isEmpty() ? path : path + "." + name;
  }

  private interface Consumer<S> {
    void consume(S s);
  }

  /**
   * Node of the walk; type is the declared field type, else the value's class, else Object for a
   * null; the root has level 0.
   */
  private static class Frame implements Comparable<Frame> {
    final Frame parent;
    final int level;
    final String path;
    final Object value;
    final Class<?> type;

    Frame(Frame frame, String name, Object value, Class<?> type) {
      parent = frame;
      path = frame == null ? name : subPath(frame.path, name);
      this.value = value;
      this.type = type != null ? type : value != null ? value.getClass() : Object.class;
      level = frame == null ? 0 : frame.level + 1;
    }

    /**
     * Ancestor just below the root, e.g. "#2" for "#2.address.city"; the root returns itself.
     */
    Frame topFrame() {
      Frame f = this;
      for (Frame g = f.parent; g != null; g = g.parent) {
        if (g.parent == null) return f;
        f = g;
      }
      return this;
    }

    @Override
    public int compareTo(Frame o) {
      return Comparing.compare(path, o.path);
    }
  }
}
