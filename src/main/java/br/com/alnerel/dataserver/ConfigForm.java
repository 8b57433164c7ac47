package br.com.alnerel.dataserver;

/**
 * Keeps a window's size and position and saves them in the shared config file, under keys prefixed
 * with the form name. read overwrites the fields from the file, and write saves all four fields
 * back; each opens and releases its own Config.
 */
public class ConfigForm {
   
    private final int READ = 0;
    private final int SAVE = 1;

    private final String key_w;
    private final String key_h;
    private final String key_x;
    private final String key_y;

    private int width = 500;
    private int height = 450;
    private int point_x = 400;
    private int point_y = 350;

    public ConfigForm(String form_name) {
        // For form_name "main" the keys are "main.width", "main.height", "main.point_x" and
        // "main.point_y".
        key_w = form_name + ".width";
        key_h = form_name + ".height";
        key_x = form_name + ".point_x";
        key_y = form_name + ".point_y";
    }

    public int get_size_w() {
        return width;
    }

    public void set_size_w(int size_w) {
        width = size_w;
    }

    public int get_size_h() {
        return height;
    }

    public void set_size_h(int size_h) {
        height = size_h;
    }

    public int get_location_x() {
        return point_x;
    }

    public void set_location_x(int p_x) {
        point_x = p_x;
    }

    public int get_location_y() {
        return point_y;
    }

    public void set_location_y(int p_y) {
        point_y = p_y;
    }

    public void read() {
        Config conf = new Config(READ);
        // The current fields act as defaults, so a missing key keeps 500, 450, 400 or 350 if no
        // setter has run.
        width = conf.read(key_w, width);
        height = conf.read(key_h, height);
        point_x = conf.read(key_x, point_x);
        point_y = conf.read(key_y, point_y);
        conf.anulaobjs();
    }

    public void write() {
        // SAVE mode keeps the other keys in the file, since Config loads them before rewriting it.
        Config conf = new Config(SAVE);
        conf.write(key_w, width);
        conf.write(key_h, height);
        conf.write(key_x, point_x);
        conf.write(key_y, point_y);
        conf.store();
        conf.anulaobjs();
    }

}
