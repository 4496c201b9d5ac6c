package jet.textobj;

import java.util.Vector;


class CircleStack extends Vector {
}
