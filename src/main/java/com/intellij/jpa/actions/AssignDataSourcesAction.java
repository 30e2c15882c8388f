/*
 * An IDE action opens a settings dialog that maps each JPA persistence unit of a facet to a
 * database data source. update shows the action only when the context holds a non-empty list of
 * persistence units. actionPerformed commits all documents, then opens the dialog for those units,
 * or for every unit of the facet when the context holds none. The nested configurable shows each
 * unit's data source in a combo-box column, with a placeholder entry for no choice and a red
 * marker for an id that no longer resolves. On apply it writes the ids back through
 * JpaConfigurationModel and restarts highlighting.
 */
package com.intellij.jpa.actions;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.database.DatabaseBundle;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.facet.Facet;
import com.intellij.icons.AllIcons;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.facet.JpaConfigurationModel;
import com.intellij.jpa.highlighting.JpaHighlightingMessages;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.UiDataProvider;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.util.UnitSettingMapConfigurable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.ui.JBColor;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.EmptyIcon;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StartupUiUtil;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.xml.highlighting.DomElementAnnotationsManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AssignDataSourcesAction extends AnAction {

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // update only reads the data context, so it can run on a background thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(final @NotNull AnActionEvent e) {
    List<PersistencePackage> persistenceUnits = e.getData(PersistenceDataKeys.PERSISTENCE_UNITS);
    // A null or empty unit list both hide and disable the action.
    boolean enabled = persistenceUnits != null && !persistenceUnits.isEmpty();
    e.getPresentation().setEnabledAndVisible(enabled);

  }

  @Override
  public void actionPerformed(final @NotNull AnActionEvent e) {
    PersistenceFacet facet = e.getData(PersistenceDataKeys.PERSISTENCE_FACET);
    if (facet == null) return;
    // Committing syncs the PSI with unsaved editor text, so the dialog reads the current
    // persistence model.
    PsiDocumentManager.getInstance(facet.getModule().getProject()).commitAllDocuments();
    final List<PersistencePackage> persistenceUnits = e.getData(PersistenceDataKeys.PERSISTENCE_UNITS);
    if (persistenceUnits != null && !persistenceUnits.isEmpty()) {
      showUnitDataSourceMappingDialog(facet, persistenceUnits);
    }
    else {
      showUnitDataSourceMappingDialog(facet);
    }
  }

  public static boolean showUnitDataSourceMappingDialog(@NotNull PersistenceFacet facet) {
    return showUnitDataSourceMappingDialog(facet, facet.getPersistenceUnits());
  }

  public static boolean showUnitDataSourceMappingDialog(@NotNull PersistenceFacet facet, List<? extends PersistencePackage> persistencePackages) {
    // The facet's project owns the dialog, and the boolean that editConfigurable returns is passed
    // straight back to the caller.
    return ShowSettingsUtil.getInstance().editConfigurable(facet.getModule().getProject(), new MyComponent(facet, persistencePackages));
  }

  private static class MyComponent extends UnitSettingMapConfigurable<PersistenceFacet, DasDataSource> {
    private final DbPsiFacade myManager;
    /**
     * A single sentinel instance that getSettingValue returns for ids that cannot be resolved; the
     * renderer tells it apart by identity, not by name.
     */
    private final DasDataSource myMissingValue = createFakeDs(JpaMessages.message("jpa.missing.datasource"));
    private final List<? extends PersistencePackage> persistencePackages;

    MyComponent(PersistenceFacet facet, List<? extends PersistencePackage> persistencePackages) {
      super(facet);
      this.persistencePackages = persistencePackages;
      myManager = DbPsiFacade.getInstance(myFacet.getModule().getProject());
      JComponent component = getComponent();
      // The data sources are fetched here only to decide whether to show the warning label and how
      // tall the panel should be.
      List<DbDataSource> dataSources = DbPsiFacade.getInstance(myFacet.getModule().getProject()).getDataSources();
      if (dataSources.isEmpty()) {
        JLabel messageLabel = new JLabel(JpaMessages.message("jpa.no.data.sources"));
        messageLabel.setIcon(AllIcons.General.Warning);
        messageLabel.setBorder(JBUI.Borders.emptyBottom(5));
        component.add(messageLabel, BorderLayout.NORTH);
      }
      // The extra 25 units leave room for the warning label; with a row height of 20, the panel is
      // 20*4+75=155 high instead of 130.
      int headerHeight = dataSources.isEmpty() ? 75 : 50;
      component.setPreferredSize(new JBDimension(640, myView.getRowHeight() * 4 + headerHeight));
    }

    @Override
    public @NotNull JComponent createComponent() {
      // The selected value is read when the data context is filled, and it is exposed as a PSI
      // element only if it is a real DbDataSource; placeholder entries yield null.
      JComponent component = UiDataProvider.wrapComponent(super.createComponent(), sink -> {
        DasDataSource value = getSelectedValue();
        sink.lazy(CommonDataKeys.PSI_ELEMENT, () -> {
          return ObjectUtils.tryCast(value, DbDataSource.class);
        });
      });
      return component;
    }

    private static @NotNull DasDataSource createFakeDs(String name) {
      LocalDataSource ds = LocalDataSource.temporary();
      ds.setName(name);
      return ds;
    }

    @Override
    protected MyRenderer createComboBoxTableRenderer() {
      // The facade's list is copied, so sorting it and inserting the placeholder leave the
      // original list untouched.
      ArrayList<DasDataSource> copy = new ArrayList<>(DbPsiFacade.getInstance(myFacet.getModule().getProject()).getDataSources());
      copy.sort((o1, o2) -> StringUtil.naturalCompare(o1.getName(), o2.getName()));
      // The placeholder has an empty name and sits at index 0, so "no data source" is the first
      // choice; getTextFor recognises it by identity.
      DasDataSource nullValue = createFakeDs("");
      copy.add(0, nullValue);
      MyRenderer renderer = new MyRenderer(copy.toArray(new DasDataSource[0])) {
        @Override
        public String getTextFor(@NotNull DasDataSource value) {
          return value == nullValue ? JpaMessages.message("default.or.no.data.source") : value.getName();
        }

        @Override
        protected Icon getIconFor(@NotNull DasDataSource value) {
          // Real data sources keep their own icon, while the placeholder gets a blank 16px icon so
          // that the text stays aligned.
          if (value == myMissingValue) return AllIcons.Ide.Statusbar_arrows;
          return value instanceof DbDataSource? ((DbDataSource)value).getIcon() : EmptyIcon.ICON_16;
        }

        @Override
        protected void customizeComponent(DasDataSource value, JTable table, boolean isSelected) {
          super.customizeComponent(value, table, isSelected);
          // This overrides the text from getTextFor for a null value or the empty-named
          // placeholder; the missing marker is not caught here, because its name is a non-empty
          // message.
          if (value == null || value.getName().isEmpty()) {
            setText(JpaMessages.message("jpa.click.to.select.datasource"));
            setIcon(AllIcons.Ide.Statusbar_arrows);
          }
          // The missing marker is drawn in red, and other non-database entries are greyed out
          // unless the row is selected.
          if (value == myMissingValue) {
            setForeground(JBColor.RED);
          }
          else if (!isSelected && !(value instanceof DbDataSource)) {
            setForeground(UIUtil.getComboBoxDisabledForeground());
          }
        }
      };
      renderer.setFont(StartupUiUtil.getLabelFont());
      return renderer;
    }

    @Override
    public void apply() throws ConfigurationException {
      // The mapping is saved first; only then are the cached DOM annotations dropped and the
      // daemon restarted, so highlighting re-evaluates against the new data source ids.
      super.apply();
      Project project = myFacet.getModule().getProject();
      DomElementAnnotationsManager.getInstance(project).dropAnnotationsCache();
      DaemonCodeAnalyzer.getInstance(project).restart(this);
    }

    @Override
    protected @NotNull String getValueColumnName() {
      return DatabaseBundle.message("default.datasource.name");
    }

    @Override
    protected @Nullable DasDataSource getSettingValue(final PersistencePackage unit) {
      String id = myFacet.getDataSourceId(unit);
      DbDataSource result = myManager.findDataSource(id);
      // An id that is set but not found gives myMissingValue, a null id gives null (shown with the
      // click prompt), and a resolved id gives the data source itself.
      return result == null && id != null ? myMissingValue : result;
    }

    @Override
    protected void setSettingValue(final PersistencePackage unit, DasDataSource value) {
      // Only a real DbDataSource has an id to store; choosing the placeholder or the missing
      // marker maps to null.
      String dataSourceId = value instanceof DbDataSource ? value.getUniqueId() : null;
      // When the facet is not a Facet, a null id is not written, so the existing mapping stays
      // unchanged.
      if (!(myFacet instanceof Facet) && dataSourceId == null) {
        return;
      }
      JpaConfigurationModel.modifyConfiguration(myFacet, t -> t.setDataSourceId(unit, dataSourceId));
    }

    @Override
    public @Nls String getDisplayName() {
      return JpaHighlightingMessages.message("fix.edit.unit.datasource.action.name");
    }

    @Override
    protected List<? extends PersistencePackage> getPersistencePackages() {
      // This is the list given to the constructor, which may be all of the facet's units.
      return persistencePackages;
    }
  }
}
