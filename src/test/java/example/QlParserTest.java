package example;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlComparisonExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlSelectStatement;
import com.intellij.jpa.ql.psi.QlStatement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The query language's parser, as the plug-in registers it: statements, names after a dot, and a broken statement. */
class QlParserTest {
  @Test
  void statementsSeparatedBySemicolons() {
    PluginManagerCore.loadPlugin();
    Project project = ProjectImpl.open(Path.of("example", "project"));
    PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("a.ql", JpqlLanguage.JPQL,
      "SELECT o FROM Order o WHERE o.customer.address.city = 'Oslo' and o.key > ?1;\n" +
      "update Customer c set c.name = :name where c.id in (select o.id from Order o);\n" +
      "delete from Order o where o.total is null;\n" +
      "insert into Coupon (code) values ('A1'), ('B2');\n" +
      "select o frm Order o");
    List<QlStatement> statements = Arrays.stream(file.getChildren()).filter(QlStatement.class::isInstance).map(QlStatement.class::cast).toList();
    assertEquals(5, statements.size(), file.getText());
    assertInstanceOf(QlSelectStatement.class, statements.get(0));
    for (QlStatement statement : statements.subList(0, 4)) assertFalse(PsiTreeUtil.hasErrorElements(statement), statement.getText());
    assertTrue(PsiTreeUtil.hasErrorElements(statements.get(4)));

    QlAliasDefinition alias = descendants(statements.get(0), QlAliasDefinition.class).get(0);
    assertEquals("o", alias.getName());
    QlComparisonExpression comparison = descendants(statements.get(0), QlComparisonExpression.class).get(0);
    QlReferenceExpression city = (QlReferenceExpression)comparison.getLeft();
    assertEquals("city", city.getIdentifier().getText());
    assertEquals("o.customer.address", city.getQualifier().getText());
    QlReferenceExpression key = descendants(statements.get(0), QlReferenceExpression.class).stream()
      .filter(r -> r.getText().equals("o.key")).findFirst().orElseThrow();
    assertEquals("key", key.getIdentifier().getText());
  }

  static <T> List<T> descendants(PsiElement element, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
      result.addAll(descendants(child, aClass));
    }
    return result;
  }
}
