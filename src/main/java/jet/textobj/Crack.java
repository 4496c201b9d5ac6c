package jet.textobj;

class Crack {
}
