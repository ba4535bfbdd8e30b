set -eu
T=target
mvn -q dependency:copy-dependencies -DoutputDirectory=$T/dep
tar xzf $T/"$(npm pack -q --pack-destination $T @capacitor/android@6.2.1)" -C $T
C=$T/package/capacitor/src/main
S="-S src/main/res -S $C/res" P=com.getcapacitor.android CP=$(printf %s: $T/dep/*.jar)
for a in $T/dep/*.aar; do
    d=${a%.aar}
    unzip -qo $a -d $d
    mkdir -p $d/res
    CP=$CP$d/classes.jar:
    S="$S -S $d/res" P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)
done
mkdir -p $T/gen
sed -i 's/<id name=/<item type="id" name=/' $T/dep/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S -A src/main/assets -A $C/assets \
    -I $T/dep/android-all-14-robolectric-10818077.jar -J $T/gen --extra-packages $P -F $T/res.apk
rm $T/gen/com/brinolio/app/R.java
javac -d $T/classes -cp $CP $(find src/*/java $C/java $T/gen -name '*.java')
java -cp $T/classes:src/test/resources:$CP org.junit.runner.JUnitCore com.brinolio.app.MainActivityTest
