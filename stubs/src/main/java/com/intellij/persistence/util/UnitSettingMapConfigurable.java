// Stand-in for the persistence framework's unit settings table: com.intellij.persistence.util.UnitSettingMapConfigurable
package com.intellij.persistence.util;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.ui.TestDialogManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

/** A table of the facet's units with one editable setting per unit, chosen from a combo box. */
public abstract class UnitSettingMapConfigurable<F extends PersistenceFacet, V> implements Configurable {
  protected final F myFacet;
  protected final JTable myView = new JTable();
  private JComponent myComponent;

  protected UnitSettingMapConfigurable(F facet) {
    myFacet = facet;
  }

  public JComponent getComponent() {
    if (myComponent == null) myComponent = createComponent();
    return myComponent;
  }

  @Override
  public JComponent createComponent() {
    List<? extends PersistencePackage> units = getPersistencePackages();
    DefaultTableModel model = new DefaultTableModel(new Object[]{"Unit", getValueColumnName()}, 0) {
      @Override
      public boolean isCellEditable(int row, int column) {
        return column == 1;
      }
    };
    for (PersistencePackage unit : units) model.addRow(new Object[]{unit.getName().getValue(), getSettingValue(unit)});
    myView.setModel(model);
    MyRenderer renderer = createComboBoxTableRenderer();
    myView.getColumnModel().getColumn(1).setCellRenderer(renderer);
    myView.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<>(renderer.myValues)));
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(myView), BorderLayout.CENTER);
    return panel;
  }

  @SuppressWarnings("unchecked")
  public V getSelectedValue() {
    int row = myView.getSelectedRow();
    return row < 0 ? null : (V)myView.getValueAt(row, 1);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void apply() throws ConfigurationException {
    List<? extends PersistencePackage> units = getPersistencePackages();
    for (int row = 0; row < units.size() && row < myView.getRowCount(); row++) {
      setSettingValue(units.get(row), (V)myView.getValueAt(row, 1));
    }
  }

  /** Sets each unit's value, in order, to the one the next answer picks by its text; false (cancelled) when answers run out. */
  public boolean answer() {
    getComponent();
    MyRenderer renderer = (MyRenderer)myView.getColumnModel().getColumn(1).getCellRenderer();
    for (int row = 0; row < myView.getRowCount(); row++) {
      V value = TestDialogManager.choose(List.of(renderer.myValues), v -> renderer.getTextFor(v));
      if (value == null) return false;
      myView.setValueAt(value, row, 1);
    }
    return true;
  }

  protected abstract MyRenderer createComboBoxTableRenderer();

  protected abstract String getValueColumnName();

  protected abstract V getSettingValue(PersistencePackage unit);

  protected abstract void setSettingValue(PersistencePackage unit, V value);

  protected abstract List<? extends PersistencePackage> getPersistencePackages();

  /** Shows a value by its text and icon. */
  public abstract class MyRenderer extends DefaultTableCellRenderer {
    private final V[] myValues;

    protected MyRenderer(V[] values) {
      myValues = values;
    }

    public abstract String getTextFor(V value);

    protected abstract Icon getIconFor(V value);

    protected void customizeComponent(V value, JTable table, boolean isSelected) {
      setText(value == null ? "" : getTextFor(value));
      setIcon(value == null ? null : getIconFor(value));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      customizeComponent((V)value, table, isSelected);
      return this;
    }
  }
}
