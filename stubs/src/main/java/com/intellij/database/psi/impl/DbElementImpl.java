// Stand-in for the database plug-in's model objects as PSI: com.intellij.database.psi.DbElement
package com.intellij.database.psi.impl;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicSequence;
import com.intellij.database.psi.DbColumn;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbNamespace;
import com.intellij.database.psi.DbTable;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import icons.DatabaseIcons;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

/** An object of an introspected database: a node of the data source's model tree, with no file behind it. */
public class DbElementImpl extends PsiElementBase implements DbElement {
  private final DbDataSource myDataSource;
  private final DbElementImpl myDasParent;
  private final String myName;
  private final ObjectKind myKind;
  private final List<DbElementImpl> myDasChildren = new ArrayList<>();

  DbElementImpl(DbDataSource dataSource, DbElementImpl parent, String name, ObjectKind kind) {
    myDataSource = dataSource;
    myDasParent = parent;
    myName = name;
    myKind = kind;
    if (parent != null) parent.myDasChildren.add(this);
  }

  public List<DbElementImpl> getDasChildren() {
    return myDasChildren;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public ObjectKind getKind() {
    return myKind;
  }

  @Override
  public DasObject getDasParent() {
    return myDasParent;
  }

  @Override
  public DbDataSource getDataSource() {
    return myDataSource;
  }

  @Override
  public Icon getIcon() {
    // Every object gets the same DBMS icon here; the plug-in shows one icon for each kind, such as
    // table, column or schema.
    return DatabaseIcons.Dbms;
  }

  @Override
  public Project getProject() {
    return getDataSource().getProject();
  }

  @Override
  public Language getLanguage() {
    return Language.ANY;
  }

  @Override
  public PsiElement getParent() {
    return myDasParent;
  }

  @Override
  public PsiElement[] getChildren() {
    return myDasChildren.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public String getText() {
    return myName;
  }

  @Override
  public boolean isValid() {
    // Always true here, even for objects of a model that refresh has already dropped.
    return true;
  }

  @Override
  public boolean isPhysical() {
    return false;
  }

  @Override
  public void delete() {
    throw new UnsupportedOperationException("database objects are read-only here: " + this);
  }

  @Override
  public String toString() {
    return myKind + " " + myName;
  }

  static final class Namespace extends DbElementImpl implements DbNamespace {
    Namespace(DbDataSource dataSource, DbElementImpl parent, String name, ObjectKind kind) {
      super(dataSource, parent, name, kind);
    }
  }

  static final class Table extends DbElementImpl implements DbTable {
    Table(DbDataSource dataSource, DbElementImpl parent, String name, ObjectKind kind) {
      super(dataSource, parent, name, kind);
    }
  }

  static final class Sequence extends DbElementImpl implements BasicSequence {
    Sequence(DbDataSource dataSource, DbElementImpl parent, String name) {
      super(dataSource, parent, name, ObjectKind.SEQUENCE);
    }
  }

  static final class Column extends DbElementImpl implements DbColumn {
    private final DataType myType;
    private final boolean myNotNull;

    Column(DbDataSource dataSource, DbElementImpl parent, String name, DataType type, boolean notNull) {
      super(dataSource, parent, name, ObjectKind.COLUMN);
      myType = type;
      myNotNull = notNull;
    }

    @Override
    public DataType getDasType() {
      return myType;
    }

    @Override
    public boolean isNotNull() {
      return myNotNull;
    }
  }
}
