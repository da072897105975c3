// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public class FireworkEffect {
  public enum Type { BALL, BALL_LARGE, CREEPER }

  private final boolean flicker;
  private final boolean trail;
  private final List<Color> colors;
  private final List<Color> fadeColors;
  private final Type type;

  private FireworkEffect(Builder builder) {
    this.flicker = builder.flicker;
    this.trail = builder.trail;
    this.colors = new ArrayList<>(builder.colors);
    this.fadeColors = new ArrayList<>(builder.fadeColors);
    this.type = builder.type;
  }

  public static Builder builder() { return new Builder(); }

  public static class Builder {
    private boolean flicker;
    private boolean trail;
    private final List<Color> colors = new ArrayList<>();
    private final List<Color> fadeColors = new ArrayList<>();
    private Type type = Type.BALL;

    public Builder flicker(boolean flicker) { this.flicker = flicker; return this; }
    public Builder trail(boolean trail) { this.trail = trail; return this; }
    public Builder withColor(Color color) { colors.add(color); return this; }
    public Builder withFade(Color color) { fadeColors.add(color); return this; }
    public Builder with(Type type) { this.type = type; return this; }
    /**
     * build() accepts an empty colour list in this stub, unlike Bukkit, which throws when no
     * colour was added.
     */
    public FireworkEffect build() { return new FireworkEffect(this); }
  }
}
