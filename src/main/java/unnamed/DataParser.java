package unnamed;

public class DataParser {
}
