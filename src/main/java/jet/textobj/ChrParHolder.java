package jet.textobj;


class ChrParHolder extends TextHolder {
}
