// Stand-in for the database plug-in's icons: icons.DatabaseIcons
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class DatabaseIcons {
  public static final Icon Table = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  public static final Icon Dbms = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

  private DatabaseIcons() {
  }
}
